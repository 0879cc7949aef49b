/*
 * Shows the paged comment list for the Content passed in the intent extra "content" and lets a
 * logged-in user post a new comment. Requests go out through ContentRequest with this activity as
 * receiver, and results come back to the @Subscribe methods: getSubList fills or extends the list,
 * getBaseRep follows a successful post, and getError reports failures. The page counter and the
 * canRefresh flag are shared by the scroll listener and these callbacks so only one load-more
 * request is pending at a time. A layout listener on the root view estimates keyboard visibility
 * and toggles a blocking image.
 */
package com.valneria.media.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.valneria.media.R;
import com.valneria.media.adapter.SubAdapter;
import com.valneria.media.entity.BaseRep;
import com.valneria.media.entity.Content;
import com.valneria.media.entity.NetError;
import com.valneria.media.entity.SubList;
import com.valneria.media.https.request.ContentRequest;
import com.valneria.media.ui.base.BaseActivity;
import com.valneria.media.utils.OnKeyboardVisibilityListener;
import com.valneria.media.utils.Subscribe;
import com.valneria.media.utils.logger.Logger;

public class SubActivity extends BaseActivity implements OnKeyboardVisibilityListener {
    @BindView(R.id.recyclerView_sub)
    RecyclerView recyclerView;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.iv_block)
    ImageView ivBlock;

    private Content content;
    private SubList subList;
    /**
     * Next page to request, starting at 1; it advances only after a page arrives in getSubList and
     * returns to 1 after a post.
     */
    private int page = 1;
    private int size = 10;
    /**
     * Cleared before a load-more request and set again by getSubList or getError, so a failed
     * request does not stop further paging.
     */
    private boolean canRefresh = true;
    private SubAdapter subAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);
        content = (Content) getIntent().getSerializableExtra("content");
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
                    // Loads more only when scrolling stops with the last item visible. For
                    // example, with size 10 and 10 items loaded, page is 2 and position 9 triggers
                    // page 2, once, until its answer comes.
                    if (lastVisibleItem == (totalItemCount - 1) && canRefresh) {
                        canRefresh = false;
                        ContentRequest.getContentSubList(content.getId(), page, size, SubActivity.this);
                    }
                }
            }
        });
        // The first page is requested at once; the scroll listener only asks for the pages after
        // it.
        ContentRequest.getContentSubList(content.getId(), page, size, this);
        setKeyboardListener(this);
    }

    @Subscribe
    @Override
    public void getError(NetError netError) {
        // Re-enabled first so scrolling to the end again retries the page that failed, since page
        // was not advanced.
        canRefresh = true;
        super.getError(netError);
        Toast.makeText(this, netError.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void getBaseRep(BaseRep baseRep) {
        Logger.d("评论成功");
        etInput.setText("");
        // After a successful post the list restarts from page 1, so the next getSubList replaces
        // the adapter with freshly loaded data instead of appending.
        page = 1;
        ContentRequest.getContentSubList(content.getId(), page, size, this);
    }

    @Subscribe
    public void getSubList(SubList subList) {
        canRefresh = true;
        // A null body or null data re-enables paging but leaves page unchanged, so the same page
        // is asked for next time.
        if (subList == null || subList.getData() == null) {
            return;
        }
        // Page 1 builds a new adapter over the received list; later pages are added into that same
        // list and the adapter is told to redraw. For example, a first page of 10 items sets page
        // to 2, and a second page of 10 more gives 20 rows and page 3.
        if (page == 1) {
            this.subList = subList;
            subAdapter = new SubAdapter(this.subList, this);
            recyclerView.setAdapter(subAdapter);
        } else {
            this.subList.getData().addAll(subList.getData());
            subAdapter.notifyDataSetChanged();
        }
        page++;
    }

    public void sendSub(View view) {
        if (getMediaApp().getUserData() == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            String subContent = etInput.getText().toString();
            // Empty input is ignored and no request is made.
            if (!TextUtils.isEmpty(subContent)) {
                String id = content.getId();
                String uid = getMediaApp().getUserData().getUid();
                ContentRequest.sub(id, uid, subContent, this);
            }
        }
    }

    public void back(View view) {
        finish();
    }

    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private final int DefaultKeyboardDP = 100;

            // Threshold in dp: 100, plus 48 on Lollipop and later, giving 148 dp there.
            private final int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

            private final Rect r = new Rect();

            // Starts false, so a first layout without a keyboard is ignored and only changes in
            // state reach the listener.
            private boolean wasOpened;

            @Override
            public void onGlobalLayout() {

                //r will be populated with the coordinates of your view that area still visible.

                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());

                activityRootView.getWindowVisibleDisplayFrame(r);

                // The height not covered by the visible frame. At density 2.0 the threshold is 296
                // px; with a 1920 px root view and a visible frame 1200 px tall, the 720 px
                // difference counts as the keyboard being shown.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);

                boolean isShown = heightDiff >= estimatedKeyboardHeight;

                if (isShown == wasOpened) {
                    Log.d("Keyboard state", "Ignoring global layout change...");
                    return;
                }

                wasOpened = isShown;
                listener.onVisibilityChanged(isShown);
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            ivBlock.setVisibility(View.VISIBLE);
        } else {
            ivBlock.setVisibility(View.GONE);
        }
    }
}
