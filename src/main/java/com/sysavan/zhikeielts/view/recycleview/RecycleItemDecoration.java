/*
 * Empty decoration: it keeps the inherited defaults, drawing nothing and adding no offsets.
 */
package com.sysavan.zhikeielts.view.recycleview;

import android.support.v7.widget.RecyclerView;

public class RecycleItemDecoration extends RecyclerView.ItemDecoration {
}
