/*
 * Constants. One enum picks the mode a practice page opens in.
 */
package com.sysavan.zhikeielts.constant;

/**
 * 常量
 */
public class ConstantValue {

    /**
     * 打开练习页面的方式：正常答题、答案解析、原文
     */
    public enum OpenPractiseModel {
        Normal, AnswerAnalysis, OriginComposition
    }
}
