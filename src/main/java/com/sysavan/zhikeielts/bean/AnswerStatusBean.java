/*
 * Holds a status response whose data is a list of answer-sheet records. Each DataBean carries the
 * sheet id, the practice it belongs to, its status, its progress and the ids of the questions
 * answered. Every field is private and has only a getter, so values come only from however the
 * object is populated.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 练习 / 专项的做题状态。
 */
public class AnswerStatusBean implements Serializable {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * 答卷 id
         */
        private int id;
        private String practiceId;
        /**
         * 2 进行中，3 已完成
         */
        private int status;
        /**
         * progress and totalAnswers are independent ints that default to 0. Any ratio, such as 3
         * of 10, is left to the caller, and a totalAnswers of 0 would make that ratio a division
         * by zero.
         */
        private int progress;
        private int totalAnswers;
        /**
         * Ids of questions already answered on this sheet. No default list is assigned, so this is
         * null when absent.
         */
        private List<Integer> answerQuestionIds;

        public int getId() {
            return id;
        }

        public String getPracticeId() {
            return practiceId;
        }

        public int getStatus() {
            return status;
        }

        public int getProgress() {
            return progress;
        }

        public int getTotalAnswers() {
            return totalAnswers;
        }

        public List<Integer> getAnswerQuestionIds() {
            return answerQuestionIds;
        }
    }
}
