/*
 * Keeps the screen width and height in static fields and converts between dp and px with the
 * system display density.
 */
package com.sysavan.zhikeielts.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算工具类
 */
public class ScreenUtil {

    /**
     * 屏幕宽高（像素）。先取系统的显示参数，init(Activity) 时再按窗口刷新
     */
    public static int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int heightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;

    private ScreenUtil() {
    }

    /**
     * Replaces the system-wide values with the metrics of this activity's default display.
     */
    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for non-negative values: with density
        // 3.0, 1.5dp gives 4.5 + 0.5 = 5px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * px 转 dp（四舍五入）
     */
    public static int px2dp(float px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // With density 3.0, 5px gives 1.67 + 0.5 = 2.17, truncated to 2dp.
        return (int) (px / density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
