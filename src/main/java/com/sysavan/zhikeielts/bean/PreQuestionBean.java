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

        public static class HistoryBean implements Serializable {

            private int progress;
            private int totalAnswers;

            public int getProgress() {
                return progress;
            }

            public int getTotalAnswers() {
                return totalAnswers;
            }
        }
    }
}
