/*
 * Holds flat code, msg and data strings with getters only. data is not parsed here, so any numeric
 * meaning is up to the reader.
 */
package com.sysavan.zhikeielts.bean.charts;

import java.io.Serializable;

/**
 * 签到 / 加积分的返回，data 为字符串结果。
 */
public class QianDaoBean implements Serializable {

    private String code;
    private String msg;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
