/*
 * Two public strings without getters, read directly.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

/**
 * 题目材料：原文和音频相对路径（相对 UrlConfig.MediaHostUrl）。
 */
public class QuestionMaterial implements Serializable {

    public String text;
    public String audio;
}
