/*
 * Caches each child view the first time it is looked up by id in a SparseArray. Later binds of the
 * same row reuse the stored reference instead of searching the row's view tree again.
 */
package com.sysavan.zhikeielts.view.recycleview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用的ViewHolder：按id查找子View并缓存，同一行再次绑定时不用重复findViewById。
 */
public class RecycleViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<View>();

    public RecycleViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 返回本行中id为viewId的View；泛型返回，调用处无需强转。找不到时返回null。
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                // Only non-null results are cached, so an id that is not in this row is searched
                // again on every call.
                mViews.put(viewId, view);
            }
        }
        return (V) view;
    }
}
