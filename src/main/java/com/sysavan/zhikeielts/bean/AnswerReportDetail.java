/*
 * Describes one answered question that is turned into a JSON string and submitted as content. Its
 * public fields are the serialised form, so renaming a field changes that JSON.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一道题的作答报告。整体序列化为 JSON 字符串作为 content 提交，服务器原样保存并在作答记录里返回。
 */
public class AnswerReportDetail implements Serializable {

    public String questionId;
    /**
     * 1 单选，2 多选，3 填空，0 旧版题目
     */
    public int questionType;
    public String questionName;
    public String questionBody;
    public List<AnswerResult> answerResults;

    /**
     * This constructor leaves questionType at 0, the old-style question type.
     */
    public AnswerReportDetail(String questionId, String questionName, String questionBody, List<AnswerResult> answerResults) {
        this.questionId = questionId;
        this.questionName = questionName;
        this.questionBody = questionBody;
        this.answerResults = answerResults;
    }

    public AnswerReportDetail(String questionId, int questionType, String questionName, String questionBody, List<AnswerResult> answerResults) {
        this.questionId = questionId;
        this.questionType = questionType;
        this.questionName = questionName;
        this.questionBody = questionBody;
        this.answerResults = answerResults;
    }

    public List<AnswerResult> getAnswerResults() {
        return answerResults;
    }
}
