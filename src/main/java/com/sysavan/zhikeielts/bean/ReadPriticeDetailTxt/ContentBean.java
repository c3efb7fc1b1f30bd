/*
 * Both fields are raw strings. The audio path is relative, so it needs a base address before use.
 */
package com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt;

import java.io.Serializable;

/**
 * 原文文本（markdown）和音频相对路径。
 */
public class ContentBean implements Serializable {

    private String text;
    private String audio;

    public String getText() {
        return text;
    }

    public String getAudio() {
        return audio;
    }
}
