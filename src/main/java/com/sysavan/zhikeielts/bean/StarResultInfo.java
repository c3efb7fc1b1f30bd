/*
 * Carries only the string data field, which can be read directly or through getData.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 点赞 / 删除录音的返回。data 为 "1" 表示成功。
 */
public class StarResultInfo implements Serializable {

    public String data;

    public String getData() {
        return data;
    }
}
