/*
 * Reads the build flavor as the channel and maps a question detail that may be a JSON array or an
 * object onto a Gson type.
 */
package com.sysavan.zhikeielts.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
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

    /**
     * 题目的 question_detail 可能是数组也可能是对象：数组取第一项（空数组得 null）
     */
    public static <T> T firstDetail(JsonElement detail, Class<T> type) {
        if (detail != null && detail.isJsonArray()) {
            // [{"a":1},{"a":2}] yields the first object and an object is used as is; a null
            // element makes Gson return null.
            detail = detail.getAsJsonArray().size() > 0 ? detail.getAsJsonArray().get(0) : null;
        }
        return new Gson().fromJson(detail, type);
    }
}
