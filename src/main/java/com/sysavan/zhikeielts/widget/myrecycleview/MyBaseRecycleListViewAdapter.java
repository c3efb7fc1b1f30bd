/*
 * Abstract base that forwards only the context and the data list to BaseRecycleListViewAdapter,
 * passing null where that class takes a list view.
 */
package com.sysavan.zhikeielts.widget.myrecycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;

import java.util.List;

/**
 * 用于普通RecyclerView(而不是RecyclerListView)的BaseRecycleListViewAdapter，
 * 可以再包进HeaderAndFooterRecyclerViewAdapter加头部和加载footer。
 */
public abstract class MyBaseRecycleListViewAdapter<T> extends BaseRecycleListViewAdapter<T> {

    public MyBaseRecycleListViewAdapter(RecyclerView listView, Context context, List<T> data) {
        super(null, context, data);
    }
}
