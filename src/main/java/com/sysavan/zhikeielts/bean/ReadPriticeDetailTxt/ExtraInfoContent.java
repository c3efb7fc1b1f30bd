/*
 * Two raw strings, text and audio. Nothing here parses the markdown or resolves the audio path.
 */
package com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt;

import java.io.Serializable;

/**
 * 附加信息内容：markdown 文本（跟读时解析为句子）和音频相对路径。
 */
public class ExtraInfoContent implements Serializable {

    private String text;
    private String audio;

    public String getText() {
        return text;
    }

    public String getAudio() {
        return audio;
    }
}
