/*
 * Every field is public and mutable, so the local path, upload address and score can be filled in
 * on the same object after the text and times arrive. The score stays 0 until it is set.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 跟读的一句：原文、在示范音频中的起止时间（毫秒），以及用户录音和机器评分。
 */
public class SpeakFollowItem implements Serializable {

    public String content;
    public float startTime;
    public float endTime;
    /**
     * 本地录音文件
     */
    public String recordLocalPath;
    /**
     * 上传后的录音地址
     */
    public String cdnUrl;
    public int score;

    public String getContent() {
        return content;
    }
}
