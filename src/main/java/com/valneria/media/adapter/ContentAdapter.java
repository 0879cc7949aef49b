/*
 * Shows a list of items as rows and opens the right screen when a row is tapped. Each row fills
 * its title, source and date from the Content at its position. The image view is hidden when img1
 * is empty. A tap puts the whole Content into the intent as the "content" extra. The adapter reads
 * the ContentList it was given on every bind and count, so changes to that list show up once the
 * adapter is notified.
 */
package com.valneria.media.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valneria.media.R;
import com.valneria.media.entity.Content;
import com.valneria.media.entity.ContentList;
import com.valneria.media.ui.ContentActivity;
import com.valneria.media.ui.VideoActivity;
import com.valneria.media.utils.StringUtils;

/**
 * Item rows; a tap opens VideoActivity for a video ("2") or live ("3") item, else ContentActivity.
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
    private ContentList contentList;
    private Context context;

    public ContentAdapter(ContentList contentList, Context context) {
        this.contentList = contentList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row index maps one to one onto getData(), so the list must be non-null whenever the
        // RecyclerView asks for rows.
        final Content content = contentList.getData().get(position);
        holder.tvTitle.setText(content.getTitle());
        holder.tvSource.setText(content.getSource());
        holder.tvDate.setText(StringUtils.getStandardDate(content.getCtime()));
        // Clearing the Glide target first stops an image still loading for the row's earlier item
        // from landing in the recycled, now hidden, view.
        if (TextUtils.isEmpty(content.getImg1())) {
            Glide.clear(holder.ivImg);
            holder.ivImg.setVisibility(View.GONE);
        } else {
            holder.ivImg.setVisibility(View.VISIBLE);
            Glide.with(context).load(content.getImg1()).into(holder.ivImg);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types "2" and "3" go to VideoActivity; "1", any other value and null fall
                // through to ContentActivity.
                boolean video = "2".equals(content.getType()) || "3".equals(content.getType());
                Intent intent = new Intent(context, video ? VideoActivity.class : ContentActivity.class);
                // Content can travel as an extra because BaseRep implements Serializable.
                intent.putExtra("content", content);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count is the current size of the same list that onBindViewHolder indexes.
        return contentList.getData().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_source)
        TextView tvSource;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.iv_img)
        ImageView ivImg;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
