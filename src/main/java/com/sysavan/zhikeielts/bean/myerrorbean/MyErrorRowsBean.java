/*
 * A plain bean for one wrong-answer entry, with getters and setters. id is an int, while the
 * question, subject and tag ids are strings.
 */
package com.sysavan.zhikeielts.bean.myerrorbean;

import java.io.Serializable;

/**
 * 一条错题记录。subjectId 为 "5" 听力、"6" 阅读、"8" 口语。
 */
public class MyErrorRowsBean implements Serializable {

    private int id;
    private String questionId;
    /**
     * subjectId is a string, so a check such as "5".equals(getSubjectId()) works, while comparing
     * it directly with an int will not compile.
     */
    private String subjectId;
    private String tagId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
