/*
 * Adds a header only when the list's adapter is a HeaderAndFooterRecyclerViewAdapter with no
 * header yet, so repeated calls keep the first header and ignore later views.
 */
package com.sysavan.zhikeielts.widget.myrecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给使用HeaderAndFooterRecyclerViewAdapter的RecyclerView设置头部
 */
public class RecyclerViewUtils {

    /**
     * 只设置一个头部：已经有头部时不再添加。适配器不是HeaderAndFooterRecyclerViewAdapter时不做处理。
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        if (adapter.getHeaderViewsCount() == 0) {
            adapter.addHeaderView(view);
        }
    }
}
