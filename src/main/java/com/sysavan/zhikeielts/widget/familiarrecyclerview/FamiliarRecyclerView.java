/*
 * A RecyclerView subclass whose three constructors only forward to the parent, declaring an
 * item-click callback that receives the list, the tapped view and its position.
 */
package com.sysavan.zhikeielts.widget.familiarrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView，附带条目点击回调接口OnItemClickListener。
 */
public class FamiliarRecyclerView extends RecyclerView {

    public FamiliarRecyclerView(Context context) {
        super(context);
    }

    public FamiliarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamiliarRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnItemClickListener {
        void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position);
    }
}
