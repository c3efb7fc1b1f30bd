/*
 * A ViewPager that catches IllegalArgumentException from both touch handling and touch
 * interception. It prints the stack trace and reports the event as not handled or not intercepted.
 */
package com.sysavan.zhikeielts.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 页面里有可缩放的图片时，多点触控会让ViewPager抛出IllegalArgumentException
 * (pointerIndex out of range)；这里吞掉该异常，把这次事件当作未处理。
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // Only IllegalArgumentException is caught; any other exception still propagates to the
        // caller.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // Not intercepting leaves this event with the child view, such as a zooming image.
        return false;
    }
}
