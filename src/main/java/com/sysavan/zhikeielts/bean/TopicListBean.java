/*
 * Holds a list of question-type tags, each with an alias, a count, an exam id, a question type, a
 * tag id and a subject id. SubjectListData is a non-static inner class, so every instance needs an
 * enclosing TopicListBean and is created in code with outer.new SubjectListData(). Serializing one
 * also writes out its enclosing instance.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 旧版题型列表。
 */
public class TopicListBean implements Serializable {

    private List<SubjectListData> data;

    public List<SubjectListData> getData() {
        return data;
    }

    /**
     * 一个题型标签。
     */
    public class SubjectListData implements Serializable {

        private String tagAlias;
        /**
         * The count is a string, not a number, so it must be parsed before any arithmetic, and its
         * format is not checked here.
         */
        private String count;
        private String examinationId;
        /**
         * questionTypeId and subjectId are ints, while examinationId and tagId are strings, so
         * comparing across them needs an explicit conversion.
         */
        private int questionTypeId;
        private String tagId;
        private int subjectId;

        public String getTagAlias() {
            return tagAlias;
        }

        public void setTagAlias(String tagAlias) {
            this.tagAlias = tagAlias;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getExaminationId() {
            return examinationId;
        }

        public void setExaminationId(String examinationId) {
            this.examinationId = examinationId;
        }

        public int getQuestionTypeId() {
            return questionTypeId;
        }

        public void setQuestionTypeId(int questionTypeId) {
            this.questionTypeId = questionTypeId;
        }

        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }
    }
}
