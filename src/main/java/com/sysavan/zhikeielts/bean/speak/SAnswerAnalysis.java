/*
 * Holds the answer approach as one public markdown string.
 */
package com.sysavan.zhikeielts.bean.speak;

import java.io.Serializable;

/**
 * 口语答题思路（markdown）。
 */
public class SAnswerAnalysis implements Serializable {

    public String text;
}
