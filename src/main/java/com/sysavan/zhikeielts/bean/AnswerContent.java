/*
 * Read-only holder for one question's answer content parsed from JSON: the question name, the
 * question body and the per-item results, with no setters.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 旧版报告里一道题的作答内容（AnswerReportDetail 的 JSON）。
 */
public class AnswerContent implements Serializable {

    private String questionName;
    private String questionBody;
    private List<AnswerResult> answerResults;

    public String getQuestionName() {
        return questionName;
    }

    public String getQuestionBody() {
        return questionBody;
    }

    public List<AnswerResult> getAnswerResults() {
        return answerResults;
    }
}
