/*
 * Checks that a string is a mainland mobile number; null is rejected and matches() requires the
 * whole string to fit.
 */
package com.sysavan.zhikeielts.utils;

import java.util.regex.Pattern;

/**
 * 输入校验工具类
 */
public class ValidateUtil {

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private ValidateUtil() {
    }

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
