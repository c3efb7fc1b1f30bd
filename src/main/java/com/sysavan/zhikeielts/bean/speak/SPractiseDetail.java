/*
 * One sub-question: the question is read through its getter, and the answer analysis through the
 * public field.
 */
package com.sysavan.zhikeielts.bean.speak;

import java.io.Serializable;

/**
 * 口语题的一个小题：题干和答题思路。
 */
public class SPractiseDetail implements Serializable {

    private SQuestionInfo question;
    public SAnswerAnalysis answer_analysis;

    public SQuestionInfo getQuestion() {
        return question;
    }
}
