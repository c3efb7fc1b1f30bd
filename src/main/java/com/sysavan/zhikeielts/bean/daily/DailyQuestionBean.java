/*
 * Maps the daily-question response three levels deep: DataBean leads to DailyBean, which holds the
 * id list and the current question, and that question leads to ContentBean with the introduction
 * and detail. question_detail is typed as a Gson JsonElement, so whatever JSON shape arrives is
 * kept as a tree instead of failing on a type mismatch. The reader must check isJsonArray or
 * isJsonObject before converting it.
 */
package com.sysavan.zhikeielts.bean.daily;

import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * 每日一题。questionList 为空时改用未登录的接口重新取。
 */
public class DailyQuestionBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private DailyBean daily;

        public DailyBean getDaily() {
            return daily;
        }

        public static class DailyBean implements Serializable {

            /**
             * 逗号分隔的题目 id
             */
            private String questionList;
            private CurrentQuestionBean currentQuestion;

            public String getQuestionList() {
                return questionList;
            }

            public CurrentQuestionBean getCurrentQuestion() {
                return currentQuestion;
            }

            /**
             * 当前这道题。
             */
            public static class CurrentQuestionBean implements Serializable {

                private String id;
                private String name;
                /**
                 * subjectId is an int, while id is a string, so matching on either needs the
                 * matching type.
                 */
                private int subjectId;
                /**
                 * 讲解视频 id
                 */
                private String ctqaId;
                private ContentBean content;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public int getSubjectId() {
                    return subjectId;
                }

                public String getCtqaId() {
                    return ctqaId;
                }

                public ContentBean getContent() {
                    return content;
                }

                /**
                 * question_detail 可能是对象也可能是数组，所以保留原始 JSON（按 DailyQuestionDetailListBean 解析）。
                 */
                public static class ContentBean implements Serializable {

                    private IntroductionBean introduction;
                    /**
                     * An array here converts into a list of DailyQuestionDetailListBean, and an
                     * object converts into a single one. If the key is absent, the field stays
                     * null, so check for that before testing the shape.
                     */
                    private JsonElement question_detail;

                    public IntroductionBean getIntroduction() {
                        return introduction;
                    }

                    public JsonElement getQuestion_detail() {
                        return question_detail;
                    }

                    public static class IntroductionBean implements Serializable {

                        private String text;

                        public String getText() {
                            return text;
                        }
                    }
                }
            }
        }
    }
}
