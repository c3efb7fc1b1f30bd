/*
 * View click listener that runs clickOperate only when 500 ms or more have passed since the last
 * accepted click; the timestamp changes only when a click is accepted.
 */
package com.sysavan.zhikeielts.listener;

import android.view.View;

/**
 * 避免点击过快的点击事件
 */

public abstract class OnClickListener implements View.OnClickListener {

    long lastestClickTime = 0;

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (Math.abs(clickTime - lastestClickTime) >= 500) {
            // 触发点击事件
            clickOperate();
            lastestClickTime = clickTime;
        }
    }

    /**
     * 具体的点击操作
     */
    protected abstract void clickOperate();

}
