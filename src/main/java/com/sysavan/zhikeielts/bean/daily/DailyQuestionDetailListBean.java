/*
 * The target type for the items in DailyQuestionBean's question_detail. question wraps a text
 * string and a picture string, and each is null when missing.
 */
package com.sysavan.zhikeielts.bean.daily;

import java.io.Serializable;

/**
 * 每日一题的一个小题：题干和配图。
 */
public class DailyQuestionDetailListBean implements Serializable {

    private QuestionBean question;

    public QuestionBean getQuestion() {
        return question;
    }

    public static class QuestionBean implements Serializable {

        private String text;
        private String picture;

        public String getText() {
            return text;
        }

        public String getPicture() {
            return picture;
        }
    }
}
