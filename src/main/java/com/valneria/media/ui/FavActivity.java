/*
 * Lists the user's collected content page by page. initView asks for page 1, and a scroll listener
 * asks for the next page when scrolling stops on the last row. canRefresh lets only one request be
 * pending at a time, and getContentList or getError clears it when the reply arrives.
 */
package com.valneria.media.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;

import com.valneria.media.R;
import com.valneria.media.adapter.ContentAdapter;
import com.valneria.media.entity.ContentList;
import com.valneria.media.entity.NetError;
import com.valneria.media.https.request.ContentRequest;
import com.valneria.media.ui.base.BaseActivity;
import com.valneria.media.utils.ActionBarSet;
import com.valneria.media.utils.Subscribe;

@ActionBarSet(homeAsUpEnabled = true, title = "我的收藏")
public class FavActivity extends BaseActivity {
	@BindView(R.id.recyclerView_content)
	RecyclerView recyclerView;
	private String id;
	private ContentList contentList;
	private ContentAdapter contentAdapter;

	/**
	 * Next page to request; it starts at 1 and advances only after a reply with data.
	 */
	private int page = 1;// 页数
	private int size = 10;// 条数
	private boolean canRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav);
	}

	@Override
	protected void initView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
					int totalItemCount = layoutManager.getItemCount();
					// 判断是否滚动到底部
					if (lastVisibleItem == (totalItemCount - 1) && canRefresh) {
						// Requests the current page when scrolling stops on the last item and no
						// page is on its way. The page number changes only when a response arrives.
						canRefresh = false;
						ContentRequest.getUserCollectList(getMediaApp().getUserData().getUid(), page, size,
								FavActivity.this);
					}
				}
			}
		});
		// Needs stored user data, because the uid is read without a null check.
		ContentRequest.getUserCollectList(getMediaApp().getUserData().getUid(), page, size, this);
	}

	@Subscribe
	public void getContentList(ContentList contentList) {
		canRefresh = true;
		if (contentList != null && contentList.getData() != null) {
			// Page 1 builds a new adapter over the reply, and later pages append to the kept list.
			// After two full replies the list holds 20 items and page is 3.
			if (page == 1) {
				this.contentList = contentList;
				contentAdapter = new ContentAdapter(this.contentList, this);
				recyclerView.setAdapter(contentAdapter);
			} else {
				this.contentList.getData().addAll(contentList.getData());
				contentAdapter.notifyDataSetChanged();
			}
			// A reply with no list or no data leaves page unchanged, so the next scroll asks for
			// the same page again.
			page++;
		}

	}

	@Override
	@Subscribe
	public void getError(NetError netError) {
		// Clearing the flag with page unchanged lets the next scroll retry the same page.
		canRefresh = true;
		super.getError(netError);
		Toast.makeText(this, netError.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
