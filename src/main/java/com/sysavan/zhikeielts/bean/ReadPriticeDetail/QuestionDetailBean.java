/*
 * Groups three parts of a reading question: the stem with an optional picture, the fill-in items,
 * and the analysis text. Any part may be null.
 */
package com.sysavan.zhikeielts.bean.ReadPriticeDetail;

import java.io.Serializable;
import java.util.List;

/**
 * 阅读题的题干、填空项和解析。
 */
public class QuestionDetailBean implements Serializable {

    private QuestionBean question;
    /**
     * One ChoicesBean per blank, each holding its index and its accepted answers.
     */
    private List<ChoicesBean> choices;
    private AnswerAnalysisBean answer_analysis;

    public QuestionBean getQuestion() {
        return question;
    }

    public List<ChoicesBean> getChoices() {
        return choices;
    }

    public AnswerAnalysisBean getAnswer_analysis() {
        return answer_analysis;
    }

    public static class QuestionBean implements Serializable {

        private String text;
        /**
         * Picture reference stored as received, with no path handling.
         */
        private String picture;

        public String getText() {
            return text;
        }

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
