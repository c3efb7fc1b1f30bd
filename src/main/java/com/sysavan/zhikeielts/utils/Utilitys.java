package com.sysavan.zhikeielts.utils;

import com.sysavan.zhikeielts.BuildConfig;

/**
 * 杂项工具
 */
public class Utilitys {

    private Utilitys() {
    }

    /**
     * 发布渠道（即构建的 flavor，例如 wandoujia）
     */
    public static String getChannel() {
        return BuildConfig.FLAVOR;
    }
}
