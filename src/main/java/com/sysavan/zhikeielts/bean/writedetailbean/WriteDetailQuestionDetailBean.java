/*
 * Shape of one writing question_detail entry: the question text with its picture path, and the
 * answer analysis text, each wrapped in its own nested class.
 */
package com.sysavan.zhikeielts.bean.writedetailbean;

import java.io.Serializable;

/**
 * 写作题的题干、配图和思路。
 */
public class WriteDetailQuestionDetailBean implements Serializable {

    private QuestionBean question;
    private AnswerAnalysisBean answer_analysis;

    public QuestionBean getQuestion() {
        return question;
    }

    public AnswerAnalysisBean getAnswer_analysis() {
        return answer_analysis;
    }

    public static class QuestionBean implements Serializable {

        private String text;
        /**
         * 相对 UrlConfig.OnlineMediaHostUrl
         */
        private String picture;

        public String getText() {
            return text;
        }

        /**
         * The value is concatenated straight after OnlineMediaHostUrl, which already ends with
         * "/".
         */
        public String getPicture() {
            return picture;
        }
    }

    public static class AnswerAnalysisBean implements Serializable {

        private String text;

        public String getText() {
            return text;
        }
    }
}
