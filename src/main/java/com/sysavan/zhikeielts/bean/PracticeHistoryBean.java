/*
 * One page of practice records. data holds rows, and each row is an answer sheet with its
 * practice, subject, question ids, progress and last update time. Fields are private with getters
 * only, and lists or strings stay null when not set.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 练习记录（分页）。
 */
public class PracticeHistoryBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        /**
         * 一次练习（答卷）。
         */
        public static class RowsBean implements Serializable {

            /**
             * 答卷 id
             */
            private String id;
            /**
             * itemId and practiceId are kept as separate strings, and nothing here relates them.
             */
            private String itemId;
            private String practiceId;
            private String practiceName;
            /**
             * Subject as an int, which defaults to 0 when absent.
             */
            private int subjectId;
            /**
             * 逗号分隔的题目 id
             */
            private String questionList;
            /**
             * progress and totalAnswers are ints that default to 0. A completion ratio, such as
             * 4/10, is left to the caller.
             */
            private int progress;
            private int totalAnswers;
            /**
             * Raw time string; no format is enforced here.
             */
            private String updateTime;

            public String getId() {
                return id;
            }

            public String getItemId() {
                return itemId;
            }

            public String getPracticeId() {
                return practiceId;
            }

            public String getPracticeName() {
                return practiceName;
            }

            public int getSubjectId() {
                return subjectId;
            }

            public String getQuestionList() {
                return questionList;
            }

            public int getProgress() {
                return progress;
            }

            public int getTotalAnswers() {
                return totalAnswers;
            }

            public String getUpdateTime() {
                return updateTime;
            }
        }
    }
}
