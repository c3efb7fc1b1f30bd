/*
 * Shows short or long toasts using the Application context from ContextUtil. Toast.makeText needs
 * a thread with a Looper, so call it from the main thread.
 */
package com.sysavan.zhikeielts.utils;

import android.widget.Toast;

/**
 * Toast 工具类，使用 Application 的 Context，页面关闭后仍可显示
 */
public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * 短时间显示
     */
    public static void showShort(CharSequence message) {
        show(message, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间显示
     */
    public static void showLong(CharSequence message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence message, int duration) {
        Toast.makeText(ContextUtil.getInstance(), message, duration).show();
    }
}
