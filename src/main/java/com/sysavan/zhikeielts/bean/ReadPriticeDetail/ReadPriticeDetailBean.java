/*
 * Response wrapper for a reading question. DataBean carries its id, name, subject, tag, video id
 * and the question content.
 */
package com.sysavan.zhikeielts.bean.ReadPriticeDetail;

import java.io.Serializable;

/**
 * v2/question 返回的阅读题（旧版），question_detail 为单个对象。
 */
public class ReadPriticeDetailBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Numeric question id, unlike the string sheet ids used in the history records.
         */
        private int id;
        private String name;
        /**
         * subjectId and tagId are ints that default to 0 when absent, while ctqaId stays a string.
         */
        private int subjectId;
        private int tagId;
        /**
         * 讲解视频 id
         */
        private String ctqaId;
        private ContentBean content;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public int getTagId() {
            return tagId;
        }

        public String getCtqaId() {
            return ctqaId;
        }

        public ContentBean getContent() {
            return content;
        }
    }
}
