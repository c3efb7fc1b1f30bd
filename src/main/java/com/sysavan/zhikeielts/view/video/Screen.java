/*
 * Static helpers that read the default display's metrics through the given WindowManager and
 * return its width or height in pixels.
 */
package com.sysavan.zhikeielts.view.video;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸(像素)，按当前方向计算：横屏时宽度是长边。
 */
public class Screen {

    public static int getScreenWidth(WindowManager windowManager) {
        // A new DisplayMetrics is filled on each call, so the result follows the orientation at
        // the moment of the call.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
