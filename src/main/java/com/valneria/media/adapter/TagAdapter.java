/*
 * Shows the tag bar and keeps track of which tag is checked by its id, not by its position. The
 * constructor checks the first tag. After that, MainActivity sets the checked tag through
 * setCheckId. Every bind colours the row red or grey depending on whether its id matches. A click
 * looks up the row's current adapter position, writes it into the Tag, and calls activity.getTag,
 * so the activity receives both the tag and its index.
 */
package com.valneria.media.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valneria.media.R;
import com.valneria.media.entity.Tag;
import com.valneria.media.entity.TagList;
import com.valneria.media.ui.MainActivity;

/**
 * The horizontal tag bar: the checked tag is drawn red, a tap hands the tag with its index to
 * MainActivity.getTag.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {
    private TagList tagList;
    private MainActivity activity;
    private RecyclerView recyclerView;
    /**
     * This is the id of the checked tag. Matching by id means the highlight follows the tag even
     * if positions shift.
     */
    private String checkId;

    /**
     * The tag list must hold at least one tag, because the constructor reads element 0 to choose
     * the first checked id.
     */
    public TagAdapter(TagList tagList, MainActivity activity, RecyclerView recyclerView) {
        this.tagList = tagList;
        this.activity = activity;
        this.recyclerView = recyclerView;
        // The pager opens on the first tag.
        checkId = tagList.getData().get(0).getId();
    }

    /**
     * Every row is redrawn because both the old and the new checked rows need their colour
     * changed.
     */
    public void setCheckId(String id) {
        checkId = id;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_tag, parent, false);
        // The listener is attached once per view, so the position is looked up when the click
        // happens and not captured at creation, since the holder may since have been bound to
        // another tag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                // NO_POSITION means the row is being removed or waiting for layout. That click is
                // ignored.
                if (position != RecyclerView.NO_POSITION) {
                    Tag tag = tagList.getData().get(position);
                    // The index is stored on the shared Tag object itself, so the activity can
                    // read it back with getPosition.
                    tag.setPosition(position);
                    activity.getTag(tag);
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tag tag = tagList.getData().get(position);
        holder.tvTag.setText(tag.getName());
        // TextUtils.equals treats two nulls as equal and one null as unequal, so a null id never
        // throws.
        boolean checked = TextUtils.equals(tag.getId(), checkId);
        holder.tvTag.setTextColor(ContextCompat.getColor(activity, checked ? R.color.cfb3737 : R.color.c888888));
    }

    @Override
    public int getItemCount() {
        return tagList.getData().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_tag)
        TextView tvTag;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
