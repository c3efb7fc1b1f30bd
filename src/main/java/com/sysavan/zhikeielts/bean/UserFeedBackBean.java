/*
 * Serves as the base for SimpleStrinData. data is public while code is private, so subclasses read
 * code only through getCode.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * data 是数字形式的字符串（新建记录的 id），调用方用 Integer.parseInt 判断是否大于 0。
 */
public class UserFeedBackBean implements Serializable {

    private String code;
    public String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
