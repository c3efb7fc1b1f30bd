/*
 * Answer-state response with one AnswerStateData per question. Each content is a JSON string that
 * callers must parse separately.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 跟读题目的作答状态。
 */
public class QuestionAnswerState implements Serializable {

    private String code;
    public List<AnswerStateData> data;

    public String getCode() {
        return code;
    }

    public List<AnswerStateData> getData() {
        return data;
    }

    /**
     * 一道题的作答记录，经 Intent 传给跟读页。
     */
    public static class AnswerStateData implements Serializable {

        public int questionId;
        /**
         * The answer sheet id is kept as a string, while questionId is an int.
         */
        public String answerPaperId;
        /**
         * AnswerReportDetail 的 JSON
         */
        public String content;

        public String getContent() {
            return content;
        }
    }
}
