/*
 * Searches content by keyword and shows the results in a paged list that loads more on scroll.
 * Pressing Enter in the search box hides the keyboard and requests page 1, and reaching the last
 * item while the list is idle requests the next page. getContentList replaces the list for page 1
 * or appends to it for later pages, then advances page. canRefresh keeps a scroll from firing a
 * second load before the previous one has replied or failed.
 */
package com.valneria.media.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.valneria.media.R;
import com.valneria.media.adapter.ContentAdapter;
import com.valneria.media.entity.ContentList;
import com.valneria.media.entity.NetError;
import com.valneria.media.https.request.ContentRequest;
import com.valneria.media.ui.base.BaseActivity;
import com.valneria.media.utils.Subscribe;

public class SearchActivity extends BaseActivity implements View.OnKeyListener {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.recyclerView_content)
    RecyclerView recyclerView;

    private String id;
    private ContentList contentList;
    private ContentAdapter contentAdapter;
    /**
     * Next page to request. A new search resets it to 1, and each reply that carries data
     * increments it.
     */
    private int page = 1;
    /**
     * Number of items per page, sent with every request.
     */
    private int size = 10;
    /**
     * Last submitted keyword, reused for each next-page request, so paging continues the same
     * search even if the box text has changed.
     */
    private String keyword;
    /**
     * Set to false by a scroll-triggered load and set back to true when its reply or error
     * arrives.
     */
    private boolean canRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_search);
    }

    @Override
    protected void initView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();

                    // Loads only when the last visible position is the final item, a keyword is
                    // set and no scroll load is pending. With 10 items, that final position is 9.
                    if (lastVisibleItem == (totalItemCount - 1) && !TextUtils.isEmpty(keyword) && canRefresh) {
                        canRefresh = false;
                        ContentRequest.searchContentList(keyword, page, size, SearchActivity.this);
                    }
                }
            }
        });

        etSearch.setOnKeyListener(this);
    }

    @Subscribe
    public void getContentList(ContentList contentList) {
        canRefresh = true;
        // Null data returns before page advances, so the next scroll asks for the same page again.
        if (contentList == null || contentList.getData() == null) {
            return;
        }

        // A new adapter for page 1 discards earlier results. Later pages are added to the list the
        // adapter already holds, and the adapter is then refreshed.
        if (page == 1) {
            this.contentList = contentList;
            contentAdapter = new ContentAdapter(this.contentList, this);
            recyclerView.setAdapter(contentAdapter);
        } else {
            this.contentList.getData().addAll(contentList.getData());
            contentAdapter.notifyDataSetChanged();
        }

        // Example: the reply to page 1 sets page to 2, so the next scroll load asks for page 2
        // with size 10.
        page++;
    }

    @Override
    @Subscribe
    public void getError(NetError error) {
        canRefresh = true;
        super.getError(error);
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public void cancle(View v) {
        finish();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on the key-down of Enter, so one press searches once. Returning true consumes
        // the event, while other keys return false and reach the EditText as usual.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }

            keyword = etSearch.getText().toString();
            // An empty box sends nothing, but keyword is now empty, which also stops scroll
            // loading until a non-empty search is made.
            if (!TextUtils.isEmpty(keyword)) {
                page = 1;
                ContentRequest.searchContentList(keyword, page, size, this);
            }

            return true;
        }
        return false;
    }
}
