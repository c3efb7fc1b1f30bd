package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 用户的学习目标，data 为 null 表示还没有填写过目标。
 */
public class StudyTargetBean implements Serializable {

    private String code;
    /**
     * 任意 JSON，调用方只判断是否为 null
     */
    private Object data;

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
