/*
 * Save result with a code, a msg and an int data. data defaults to 0 when absent, which reads as
 * not saved.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 保存科目标签的返回，data 大于 0 表示保存成功。
 */
public class DailySettingBean implements Serializable {

    private String code;
    private String msg;
    private int data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getData() {
        return data;
    }
}
