/*
 * Shows a paged list of content for one tag, loaded through ContentRequest, whose results come
 * back through the @Subscribe methods getContentList and getError. The first load happens when the
 * page is first shown, pull-to-refresh reloads page 1, and scrolling to the last item fetches the
 * next page. page holds the next page number to request, and canRefresh stops a second scroll load
 * while one is pending.
 */
package com.valneria.media.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.valneria.media.R;
import com.valneria.media.adapter.ContentAdapter;
import com.valneria.media.entity.ContentList;
import com.valneria.media.entity.NetError;
import com.valneria.media.entity.Tag;
import com.valneria.media.https.request.ContentRequest;
import com.valneria.media.utils.Subscribe;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ContentFragment extends BaseFragment implements PtrHandler {
    public static ContentFragment newInstance(Tag tag) {
        ContentFragment contentFragment = new ContentFragment();
        Bundle args = new Bundle();
        // The tag id travels in the arguments under "id" and is read back in setUserVisibleHint.
        args.putString("id", tag.getId());
        contentFragment.setArguments(args);
        return contentFragment;
    }

    @BindView(R.id.recyclerView_content)
    RecyclerView recyclerView;
    @BindView(R.id.ptr)
    PtrFrameLayout prtLayout;


    private int page = 1;
    private int size = 10;

    private boolean canRefresh = true;

    private ContentList contentList;
    private ContentAdapter contentAdapter;
    private String id;

    @Override
    protected int getID() {
        return R.layout.fragment_content;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // id is empty only before the first load, so this runs the first time the page becomes
        // visible; later visibility changes do not reload.
        if (isVisibleToUser && TextUtils.isEmpty(id)) {
            page = 1;
            id = getArguments().getString("id");
            ContentRequest.getTagContentList(id, page, size, this);
        }

    }

    @Override
    protected void editView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    // The last item is visible, so the page after those already loaded is
                    // requested, unless a page is still on its way.
                    if (lastVisibleItem == (totalItemCount - 1) && canRefresh) {
                        canRefresh = false;
                        ContentRequest.getTagContentList(id, page, size, ContentFragment.this);
                    }
                }
            }
        });
        prtLayout.setPtrHandler(this);

    }

    @Subscribe
    public void getContentList(ContentList contentList) {
        prtLayout.refreshComplete();
        // Reset before the null check, so a reply with no data still lets scrolling request again,
        // while page stays unchanged.
        canRefresh = true;
        if (contentList == null || contentList.getData() == null) {
            return;
        }
        if (page == 1) {
            if (this.contentList == null) {
                this.contentList = contentList;
                contentAdapter = new ContentAdapter(this.contentList, getActivity());
                recyclerView.setAdapter(contentAdapter);
            } else {
                this.contentList.getData().clear();
                this.contentList.getData().addAll(contentList.getData());
                contentAdapter.notifyDataSetChanged();
            }
        } else {
            this.contentList.getData().addAll(contentList.getData());
            contentAdapter.notifyDataSetChanged();
        }
        page++;
    }

    @Override
    @Subscribe
    public void getError(NetError error) {
        // Errors also end the refresh animation and re-enable scroll loading. This override
        // carries @Subscribe because dispatch sees only methods declared on this class.
        prtLayout.refreshComplete();
        canRefresh = true;
        super.getError(error);
        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting page makes the reply replace the rows rather than append; canRefresh is left
        // as it is.
        page = 1;
        ContentRequest.getTagContentList(id, page, size, this);
    }

}
