/*
 * Scroll listener that checks the layout manager given at construction each time scrolling comes
 * to rest, and reports reaching the last or first item through two abstract hooks. It works only
 * when that manager is a LinearLayoutManager or a subclass such as GridLayoutManager.
 */
package com.sysavan.zhikeielts.widget.familiarrecyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表停止滚动时判断是否停在顶部或底部，分别回调onScrolledToTop/onScrolledToBottom。
 * 适用于LinearLayoutManager(含GridLayoutManager)。
 */
public abstract class FamiliarRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private RecyclerView.LayoutManager mLayoutManager;

    public FamiliarRecyclerViewOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Any other manager type, and any state other than idle, is ignored.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(mLayoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mLayoutManager;
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return;
        }
        // Bottom is checked first, so a list whose every item fits on screen reports only the
        // bottom: with 5 items the last visible position is 4, which equals 5 - 1.
        if (layoutManager.findLastVisibleItemPosition() == itemCount - 1) {
            onScrolledToBottom();
        } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            onScrolledToTop();
        }
    }

    public abstract void onScrolledToTop();

    public abstract void onScrolledToBottom();
}
