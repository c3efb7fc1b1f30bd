package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 我的录音（删除列表）。
 */
public class MySpeakAudioBean implements Serializable {

    /**
     * 删除列表的一行，行上不绑定字段。
     */
    public static class MySpeakAudioBeanEnty implements Serializable {
    }
}
