/*
 * One practice within a section: String ids for itself, its list and its question package, an int
 * subject id, a tag id, and the questions it contains. Every field has a getter and a setter. The
 * question beans are Serializable too, so the whole practice can travel as one Serializable object
 * together with its questions.
 */
package com.sysavan.zhikeielts.bean.reallyquesbean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个练习（Test / Part）。
 */
public class ReallyQuesListSecPraBean implements Serializable {

    private String id;
    private String listId;
    private String name;
    /**
     * The package id is a String here, while the package list bean holds it as an int, so moving
     * between the two needs parsing or formatting.
     */
    private String questionPackageId;
    private int subjectId;
    private String tagId;
    private List<ReallyQuesListSecQuesBean> questions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuestionPackageId() {
        return questionPackageId;
    }

    public void setQuestionPackageId(String questionPackageId) {
        this.questionPackageId = questionPackageId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public List<ReallyQuesListSecQuesBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<ReallyQuesListSecQuesBean> questions) {
        this.questions = questions;
    }
}
