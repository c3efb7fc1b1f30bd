/*
 * The times are public floats and can hold fractional milliseconds; content holds the sentence
 * text.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 原文的一句及其在音频中的起止时间（毫秒）。
 */
public class OriginCompositionItem implements Serializable {

    public float startTime;
    public float endTime;
    public String content;
}
