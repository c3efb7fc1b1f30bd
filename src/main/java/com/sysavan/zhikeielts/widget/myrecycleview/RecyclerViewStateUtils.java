/*
 * Static helpers that reach a list's footer through
 * HeaderAndFooterRecyclerViewAdapter.getFooterView and cast it to LoadingFooter, so the first
 * footer on such a list must be a LoadingFooter. The longer setFooterViewState creates and adds
 * the footer on first use and scrolls to it; the shorter one and getFooterViewState only touch a
 * footer that already exists.
 */
package com.sysavan.zhikeielts.widget.myrecycleview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 读写列表底部LoadingFooter的状态。列表的适配器须是HeaderAndFooterRecyclerViewAdapter，
 * 否则这些方法不做处理(读取时返回Normal)。
 */
public class RecyclerViewStateUtils {

    /**
     * 设置footer状态，没有footer时先创建一个。
     * 内部列表不满一页(少于pageSize条)时说明没有下一页，不显示footer。
     *
     * @param listener 点击footer时的回调，可为null
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener listener) {
        // A missing or finishing activity makes the call do nothing, so no footer is created for a
        // screen that is closing.
        if (instance == null || instance.isFinishing()) {
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        // With pageSize 10 and 7 inner rows the method returns here: no footer is added, and an
        // existing footer keeps its old state and no scroll happens.
        if (adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footerView = (LoadingFooter) adapter.getFooterView();
        if (footerView == null) {
            // The new footer is built with the activity as its context.
            footerView = new LoadingFooter(instance);
            adapter.addFooterView(footerView);
        }
        footerView.setState(state);
        // A null listener keeps whatever click listener the footer already had.
        if (listener != null) {
            footerView.setOnClickListener(listener);
        }
        // 滚到最后让footer可见
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * 只在已有footer时修改它的状态
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footerView = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            if (footerView != null) {
                ((LoadingFooter) footerView).setState(state);
            }
        }
    }

    /**
     * 当前footer状态，没有footer时为Normal
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        // Also returns Normal when the adapter is not the wrapping adapter.
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footerView = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            if (footerView != null) {
                return ((LoadingFooter) footerView).getState();
            }
        }
        return LoadingFooter.State.Normal;
    }
}
