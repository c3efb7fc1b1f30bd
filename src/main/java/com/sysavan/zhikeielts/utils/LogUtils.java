/*
 * Writes info and error logs under one fixed tag, only when the build's LOG_DEBUG flag is true;
 * String.valueOf turns a null message into "null".
 */
package com.sysavan.zhikeielts.utils;

import android.util.Log;

import com.sysavan.zhikeielts.BuildConfig;

/**
 * 日志工具类，只有 BuildConfig.LOG_DEBUG 打开时才输出
 */
public class LogUtils {

    private static final String TAG = "zhikeielts";

    private LogUtils() {
    }

    public static void i(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
