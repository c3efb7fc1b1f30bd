/*
 * Load-more trigger. onScrolled records the last visible position whenever the list scrolls under
 * a linear or grid layout manager. onScrollStateChanged fires onLoadNextPage when scrolling comes
 * to rest with that position at or past the final item. The hook does nothing here, so a subclass
 * supplies the loading.
 */
package com.sysavan.zhikeielts.widget.myrecycleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表停止滚动且最后一项已经可见时回调onLoadNextPage，用于上拉加载下一页。
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener implements OnListLoadNextPageListener {

    /**
     * 最后一个可见条目的位置
     */
    private int lastVisibleItemPosition;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // With any other manager the value is not updated and stays at its last value, which
            // starts at 0.
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A count of zero skips empty lists. With 20 items and position 19 recorded, 19 >= 19
        // fires the hook; behind a header and footer adapter the totals include those extra rows.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisibleItemPosition >= totalItemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * 子类覆写来加载下一页
     */
    @Override
    public void onLoadNextPage(View view) {
    }
}
