/*
 * AdapterView item-click listener that passes its arguments to itemClickOperate only when at least
 * 800 ms have passed since the last forwarded click.
 */
package com.sysavan.zhikeielts.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * 防止快速点击的 itemclicklistener
 */

public abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

    long lastestClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long clickTime = System.currentTimeMillis();
        // For a click accepted at t, a click at t+500 is ignored (500 < 800) and one at t+900 is
        // accepted, because ignored clicks leave the timestamp unchanged.
        if (Math.abs(clickTime - lastestClickTime) >= 800) {
            // 触发点击事件
            itemClickOperate(parent, view, position, id);
            lastestClickTime = clickTime;
        }
    }

    /**
     * 具体的点击操作
     */
    protected abstract void itemClickOperate(AdapterView<?> parent, View view, int position, long id);

}
