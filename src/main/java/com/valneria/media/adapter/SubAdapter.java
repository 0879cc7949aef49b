/*
 * Shows a list of comments as rows, each with an avatar cropped round by a shared CircleTransform,
 * a nickname, the comment text and a formatted date. Rows are read by position from the SubList
 * given to the constructor, and that list's size is the row count. Every bind starts a new Glide
 * load into the avatar view, which replaces any load still pending for a recycled row.
 */
package com.valneria.media.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valneria.media.R;
import com.valneria.media.entity.Sub;
import com.valneria.media.entity.SubList;
import com.valneria.media.utils.CircleTransform;
import com.valneria.media.utils.StringUtils;

/**
 * Comment rows: round avatar, nickname, text and date.
 */
public class SubAdapter extends RecyclerView.Adapter<SubAdapter.ViewHolder> {
    private SubList subList;
    private Context context;
    private CircleTransform circleTransform;

    public SubAdapter(SubList subList, Context context) {
        this.subList = subList;
        this.context = context;
        // A single transform instance is made here and reused by every avatar load, instead of
        // creating a new one per row.
        circleTransform = new CircleTransform(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sub, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Sub sub = subList.getData().get(position);
        // Glide loads the avatar URL and crops it round with the shared transform.
        Glide.with(context).load(sub.getAvatar()).transform(circleTransform).into(holder.ivAvatar);
        holder.tvNickname.setText(sub.getNickname());
        holder.tvContent.setText(sub.getContent());
        // ctime is formatted by StringUtils.getStandardDate, the same way ContentAdapter formats
        // item dates.
        holder.tvDate.setText(StringUtils.getStandardDate(sub.getCtime()));
    }

    @Override
    public int getItemCount() {
        return subList.getData().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_date)
        TextView tvDate;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
