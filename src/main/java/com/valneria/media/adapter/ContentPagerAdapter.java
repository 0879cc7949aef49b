/*
 * Builds one ContentFragment page per tag, in tag-list order, with the page count equal to the
 * number of tags.
 */
package com.valneria.media.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valneria.media.entity.TagList;
import com.valneria.media.view.ContentFragment;

/**
 * One ContentFragment page per tag.
 */
public class ContentPagerAdapter extends FragmentPagerAdapter {
    private TagList tagList;

    public ContentPagerAdapter(FragmentManager fm, TagList tagList) {
        super(fm);
        this.tagList = tagList;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a new fragment, but FragmentPagerAdapter only calls getItem for a
        // position whose fragment is not already held by the FragmentManager.
        return ContentFragment.newInstance(tagList.getData().get(position));
    }

    @Override
    public int getCount() {
        return tagList.getData().size();
    }
}
