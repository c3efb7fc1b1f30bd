/*
 * Declares one callback method that receives a View.
 */
package com.sysavan.zhikeielts.widget.myrecycleview;

import android.view.View;

/**
 * 加载下一页的回调，用于RecycleView加载下一页
 */
public interface OnListLoadNextPageListener {
    void onLoadNextPage(View view);
}
