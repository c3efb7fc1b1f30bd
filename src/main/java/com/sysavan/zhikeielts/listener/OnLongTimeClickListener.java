/*
 * Click listener with a debounce window, 2700 ms by default or the value given to the constructor,
 * that runs clickOperate only when that many milliseconds have passed since the last accepted
 * click.
 */
package com.sysavan.zhikeielts.listener;

import android.view.View;

public abstract class OnLongTimeClickListener implements View.OnClickListener{

    long lastestClickTime = 0;
    private int clickPeriod = 2700;

    public OnLongTimeClickListener(){

    }

    public OnLongTimeClickListener(int clickPeriod) {
        this.clickPeriod = clickPeriod;
    }

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        // A period of 0 or less lets every click through, because the absolute difference is never
        // negative.
        if (Math.abs(clickTime - lastestClickTime) >= clickPeriod) {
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
