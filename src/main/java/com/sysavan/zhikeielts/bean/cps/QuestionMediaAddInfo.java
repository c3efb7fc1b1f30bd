/*
 * Carries the identifiers for a media-related tracking event on a question: a slice id and a time,
 * followed by the same five ids that QuestionAddInfo holds. Its single constructor requires all
 * seven values, though it accepts null strings and stores them as given.
 */
package com.sysavan.zhikeielts.bean.cps;

/**
 * Entity 埋点数据bean
 */
public class QuestionMediaAddInfo {
    public String sliceId;
    /**
     * Stored as a primitive long, so it can never be null, unlike the string ids.
     */
    public long time;
    public String questionPackageId;
    public String textbookId;
    public String listId;
    public String practicdId;
    public String questionId;

    /**
     * The parameter order is slice, time, package, textbook, list, practice, question. The five
     * trailing strings share a type, so swapped arguments compile without error.
     */
    public QuestionMediaAddInfo(String sliceId , long time,String questionPackageId, String textbookId, String listId, String practicdId, String questionId) {
        this.sliceId = sliceId;
        this.time = time;
        this.questionPackageId = questionPackageId;
        this.textbookId = textbookId;
        this.listId = listId;
        this.practicdId = practicdId;
        this.questionId = questionId;
    }

    public String getSliceId() {
        return sliceId;
    }

    public void setSliceId(String sliceId) {
        this.sliceId = sliceId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getQuestionPackageId() {
        return questionPackageId;
    }

    public void setQuestionPackageId(String questionPackageId) {
        this.questionPackageId = questionPackageId;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(String textbookId) {
        this.textbookId = textbookId;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getPracticdId() {
        return practicdId;
    }

    public void setPracticdId(String practicdId) {
        this.practicdId = practicdId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
