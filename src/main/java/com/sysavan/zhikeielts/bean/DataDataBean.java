/*
 * Result wrapper whose data is a raw string with a meaning that depends on the call. code and data
 * are public fields as well as having getters.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 社区写操作的返回：data 为字符串（新帖 id、点赞结果 "1"、目标保存结果 "true"）。
 */
public class DataDataBean implements Serializable {

    public String code;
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
}
