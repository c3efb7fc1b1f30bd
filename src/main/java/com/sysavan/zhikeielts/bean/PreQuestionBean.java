/*
 * Wraps the most recent practice in data.history. HistoryBean gives the sheet id, subject,
 * practice, comma-separated question ids, status and progress. Any level may be null, so check
 * history before use.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 上次练习的进度。
 */
public class PreQuestionBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private HistoryBean history;

        public HistoryBean getHistory() {
            return history;
        }

        /**
         * 最近一次练习的答卷：id 为答卷 id，questionList 为逗号分隔的题目 id，progress 为已答题数，
         * status 为答卷状态（口语 "2" 表示最后一题已答）。
         */
        public static class HistoryBean implements Serializable {

            private String id;
            private int subjectId;
            private String practiceId;
            private String practiceName;
            /**
             * Splitting on commas gives the ids. For example, "7,9,11" splits into three ids, and
             * progress 2 means two of them are answered.
             */
            private String questionList;
            /**
             * This status is a string, unlike the int status in AnswerStatusBean, so compare it
             * with equals, as in "2".equals(status).
             */
            private String status;
            private int progress;
            private int totalAnswers;

            public String getId() {
                return id;
            }

            public int getSubjectId() {
                return subjectId;
            }

            public String getPracticeId() {
                return practiceId;
            }

            public String getPracticeName() {
                return practiceName;
            }

            public String getQuestionList() {
                return questionList;
            }

            public String getStatus() {
                return status;
            }

            public int getProgress() {
                return progress;
            }

            public int getTotalAnswers() {
                return totalAnswers;
            }
        }
    }
}
