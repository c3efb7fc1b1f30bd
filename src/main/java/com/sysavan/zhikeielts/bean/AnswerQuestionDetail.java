package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 答卷里的一道题。content 是 AnswerReportDetail 的 JSON，报告页解析后放进 reportDetail。
 */
public class AnswerQuestionDetail implements Serializable {

    public String questionName;
    public String content;
    /**
     * 客户端解析 content 得到，不参与 JSON
     */
    public transient AnswerReportDetail reportDetail;

    public AnswerReportDetail getReportDetail() {
        return reportDetail;
    }
}
