package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 返回的 data 是一个字符串（新建的 id、"1" 之类）。
 */
public class SimpleStrinData implements Serializable {

    private String code;
    private String msg;
    public String data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SimpleStrinData{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
