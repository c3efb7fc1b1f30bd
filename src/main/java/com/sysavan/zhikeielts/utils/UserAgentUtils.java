/*
 * Builds a User-Agent value from the app's version code, e.g. "appversion/12"; a failed lookup
 * gives "appversion/0".
 */
package com.sysavan.zhikeielts.utils;

import android.content.Context;

/**
 * User-Agent 字段工具类
 */
public class UserAgentUtils {

    private UserAgentUtils() {
    }

    /**
     *
     * 获取User-Agent字段
     *
     * @param context
     */
    public static String getUserAgent(Context context) {
        String agentResult = "appversion/" + VersionUtils.getVersionCode(ContextUtil.getInstance());
        return agentResult;
    }



}
