/*
 * Lists question type tags. Each QuestionTypeData mixes public fields (tagId, questionTypeId,
 * subjectId, extraInfo) with private ones read by getter, and ExtraInfo adds a picture path.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 题型列表（m/subject/tag/count）。
 */
public class QuestionTypeInfo implements Serializable {

    private List<QuestionTypeData> data;

    public List<QuestionTypeData> getData() {
        return data;
    }

    /**
     * 一个题型标签。没有 tagId 或 tagName 的行不显示。
     */
    public static class QuestionTypeData implements Serializable {

        public String tagId;
        private String tagName;
        private String tagAlias;
        /**
         * Question count as a string, displayed or parsed by the caller.
         */
        private String count;
        public int questionTypeId;
        public int subjectId;
        /**
         * May be null, so check it before reading picUrl.
         */
        public ExtraInfo extraInfo;

        public String getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagAlias() {
            return tagAlias;
        }

        public String getCount() {
            return count;
        }
    }

    public static class ExtraInfo implements Serializable {

        /**
         * 形如 //host/x.png，显示时补上 http:
         */
        public String picUrl;
    }
}
