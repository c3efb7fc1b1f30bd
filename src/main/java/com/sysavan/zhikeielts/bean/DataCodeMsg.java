/*
 * Minimal response holding only a code and a message.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 通用返回：code + msg。code 按字符串比较，"0" 表示成功，"10" 表示登录失效。
 */
public class DataCodeMsg implements Serializable {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // Quotes both fields, for example DataCodeMsg{code='0', msg='ok'}. A null field prints as
        // null.
        return "DataCodeMsg{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
