/*
 * Adds long-click dispatch on top of BaseRecycleListViewAdapter. Each bind installs a long-click
 * listener before the base class sets the click listener and binds the data.
 */
package com.sysavan.zhikeielts.view.recycleview;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * RecyclerHorizontalListView的适配器：与BaseRecycleListViewAdapter相同，另外分发长按事件。
 */
public abstract class BaseRecycleHorizontalListViewAdapter<T> extends BaseRecycleListViewAdapter<T> {

    private OnItemLongClickListener mItemLongClickListener;

    public BaseRecycleHorizontalListViewAdapter(RecyclerHorizontalListView listView, Context context, List<T> data) {
        super(null, context, data);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final RecycleViewHolder holder, int position) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when there is no listener, so the long press is not consumed. The
                // position is read at click time and is RecyclerView.NO_POSITION (-1) if the row
                // has been removed.
                return mItemLongClickListener != null
                        && mItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
            }
        });
        super.onBindViewHolder(holder, position);
    }
}
