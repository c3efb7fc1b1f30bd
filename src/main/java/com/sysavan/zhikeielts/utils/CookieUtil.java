/*
 * Builds the Cookie value from the login state at call time. It returns an empty string when
 * logged out or when the token is empty; for token abc and uid 12 it gives "token=abc; uid=12".
 */
package com.sysavan.zhikeielts.utils;

import android.text.TextUtils;

import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;

/**
 * 生成请求携带的 Cookie：登录后为 "token=<用户token>; uid=<用户id>"，未登录时为空串。
 * 每次请求时重新生成，登录、退出后立即生效
 */
public class CookieUtil {

    private CookieUtil() {
    }

    public static String createCookie() {
        if (!ZhikeIeltsAPP.isLogin()) {
            return "";
        }
        String token = ZhikeIeltsAPP.getToken();
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        return "token=" + token + "; uid=" + ZhikeIeltsAPP.getUserId();
    }
}
