/*
 * Two public strings, text and audio, with no getters.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

/**
 * 旧版题目材料：原文和音频相对路径。
 */
public class LPractiseMaterial implements Serializable {

    public String text;
    public String audio;
}
