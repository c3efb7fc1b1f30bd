/*
 * A string code and a message, with getters only; both stay null when they are absent from the
 * parsed input.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 题目数量接口，只用作版本检查：code 为 "20000" 时 msg 是新版安装包的下载地址。
 */
public class SubjectCountBean implements Serializable {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
