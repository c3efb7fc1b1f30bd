/*
 * Stops a scrollable parent from taking over gestures that begin on this Markdown view. On down
 * and move it asks the parent not to intercept, and on up or cancel it gives that back, so the
 * WebView content can scroll itself.
 */
package com.sysavan.zhikeielts.markdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在可滚动容器里的MarkdownView：手指在它上面时不让父容器拦截触摸事件，内容可以自己滚动。
 */
public class InterceptMarkdownView extends MarkdownView {

    public InterceptMarkdownView(Context context) {
        super(context);
    }

    public InterceptMarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptMarkdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() keeps the pointer-index bits, so secondary-finger events such as
        // pointer-down match none of the four cases and leave the parent's setting unchanged.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(event);
    }
}
