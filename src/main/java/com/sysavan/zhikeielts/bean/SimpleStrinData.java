/*
 * Extends UserFeedBackBean with a msg field and reuses the inherited getCode and getData in its
 * toString output.
 */
package com.sysavan.zhikeielts.bean;

/**
 * 返回的 data 是一个字符串（新建的 id、"1" 之类），另有 msg。
 */
public class SimpleStrinData extends UserFeedBackBean {

    private String msg;

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "SimpleStrinData{" +
                "code='" + getCode() + '\'' +
                ", msg='" + msg + '\'' +
                ", data='" + getData() + '\'' +
                '}';
    }
}
