/*
 * Hosts the home screen, which shows a horizontal tag strip above a ViewPager of content pages.
 * Both are built from the same TagList, so a tag index and a page index refer to the same entry.
 * initView requests the tag list and handles a splash image, and getTagList builds both adapters
 * once data arrives. A Tag received by getTag selects its page, and turning a page checks its tag
 * and scrolls the strip to it, so the two stay in step in both directions.
 */
package com.valneria.media.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.valneria.media.R;
import com.valneria.media.adapter.ContentPagerAdapter;
import com.valneria.media.adapter.TagAdapter;
import com.valneria.media.entity.NetError;
import com.valneria.media.entity.Tag;
import com.valneria.media.entity.TagList;
import com.valneria.media.https.request.ContentRequest;
import com.valneria.media.ui.base.BaseActivity;
import com.valneria.media.utils.Subscribe;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.recyclerView_tag)
    RecyclerView recyclerView;
    @BindView(R.id.pager_content)
    ViewPager viewPager;
    @BindView(R.id.iv_splash)
    ImageView ivSplash;
    private TagAdapter adapter;
    /**
     * Kept for onPageSelected, which maps a page index to its Tag. It stays null until getTagList
     * receives a non-empty list.
     */
    private TagList tagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        ContentRequest.getTagList(this);

        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        // The flag defaults to true when nothing is stored, so the first launch stores false and
        // hides the splash at once. Every later launch shows the splash and then fades it out.
        boolean isFirst = preferences.getBoolean("isFirstGuide", true);
        if (isFirst) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isFirstGuide", false);
            edit.apply();

            ivSplash.setVisibility(View.GONE);
        } else {
            //引导页显示3秒后消失
            ivSplash.setOnClickListener(new View.OnClickListener() {
                // Does nothing, but registering a listener makes the splash clickable, so taps on
                // it are consumed instead of reaching the views beneath.
                @Override
                public void onClick(View v) {

                }
            });
            // Fading starts after 2700 ms and lasts 300 ms, so the splash is gone about 3000 ms
            // after initView.
            ivSplash.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setHideAnimation(ivSplash);
                }
            }, 2700);
        }
    }

    /**
     * Fades the view from opaque to transparent over 300 ms and then removes ivSplash from its
     * parent. A null view does nothing.
     */
    private void setHideAnimation(final View view) {
        if (null == view) {
            return;
        }
        final AlphaAnimation mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes ivSplash rather than the view argument and casts its parent, so the
                // splash must sit directly inside a RelativeLayout.
                RelativeLayout relativeLayout = (RelativeLayout) ivSplash.getParent();
                relativeLayout.removeView(ivSplash);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mHideAnimation.setDuration(300);
        // Keeps the view transparent after the fade until onAnimationEnd removes it, so it does
        // not jump back to full opacity.
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }

    @Override
    @Subscribe
    public void getError(NetError error) {
        super.getError(error);
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void getTagList(TagList tagList) {
        // A null or empty list leaves the strip and the pager without adapters, and tagList stays
        // null.
        if (tagList == null || tagList.getData().size() == 0) {
            return;
        }

        this.tagList = tagList;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        adapter = new TagAdapter(tagList, MainActivity.this, recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        ContentPagerAdapter pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager(), tagList);
        viewPager.setAdapter(pagerAdapter);
        // The listener is added only once a list exists, because onPageSelected reads tagList and
        // adapter.
        viewPager.addOnPageChangeListener(this);
    }

    @Subscribe
    public void getTag(Tag tag) {
        // A change of page makes the ViewPager call onPageSelected, which updates the checked tag
        // and the strip scroll.
        viewPager.setCurrentItem(tag.getPosition());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Tag data = tagList.getData().get(position);
        adapter.setCheckId(data.getId());
        // Uses the page index as the strip position, which relies on page n showing the tag at
        // index n.
        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void goUser(View v) {
        Intent intent = new Intent(this, UserActivity.class);
        startActivity(intent);
    }

    public void search(View v) {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }
}
