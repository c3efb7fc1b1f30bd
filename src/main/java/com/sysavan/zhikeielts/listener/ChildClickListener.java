/*
 * Child-click listener for an ExpandableListView that drops clicks arriving within 1000 ms of the
 * last accepted one; accepted clicks go to clickOperate with the group and child positions.
 */
package com.sysavan.zhikeielts.listener;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 防止快速点击的 childclicklistener
 */

public abstract class ChildClickListener implements ExpandableListView.OnChildClickListener {

    long lastestClickTime = 0;

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPos, int childPos, long l) {
        long clickTime = System.currentTimeMillis();
        // The last accepted click was at 5000 ms: a click at 5600 is ignored and a click at 6000
        // is accepted. Ignored clicks do not move the window.
        if (Math.abs(clickTime - lastestClickTime) >= 1000) {
            clickOperate(groupPos, childPos);
            lastestClickTime = clickTime;
        }
        // Returns false even when the click was handled.
        return false;
    }

    /**
     * 具体的点击操作
     */
    protected abstract void clickOperate(int groupPos, int childPos);
}
