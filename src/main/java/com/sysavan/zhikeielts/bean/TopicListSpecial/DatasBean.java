/*
 * A plain bean for one question in a grouped list: an int id and an int subject id beside string
 * tag and exam ids and a display name, all with getters and setters.
 */
package com.sysavan.zhikeielts.bean.TopicListSpecial;

import java.io.Serializable;

/**
 * 一道题。
 */
public class DatasBean implements Serializable {

    /**
     * A primitive int reads 0 when unset, so a missing id and a real id of 0 cannot be told apart.
     */
    private int id;
    private String tagId;
    private String examinationId;
    private int subjectId;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getExaminationId() {
        return examinationId;
    }

    public void setExaminationId(String examinationId) {
        this.examinationId = examinationId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
