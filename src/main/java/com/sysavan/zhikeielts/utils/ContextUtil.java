/*
 * Hands out the Application context held by ZhikeIeltsAPP, so helpers can reach system services
 * without an Activity reference.
 */
package com.sysavan.zhikeielts.utils;

import android.content.Context;

import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;

/**
 * 全局 Context 获取工具类
 */
public class ContextUtil {

    private ContextUtil() {
    }

    /**
     * 应用级别的 Context（Application），不持有任何 Activity
     */
    public static Context getInstance() {
        return ZhikeIeltsAPP.getContext();
    }
}
