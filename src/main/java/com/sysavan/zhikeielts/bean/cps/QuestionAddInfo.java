/*
 * Carries the identifiers attached to a tracking event for one question: practice, question,
 * question package, textbook and list ids. The shorter constructors fill only some of them, so any
 * id not passed stays null.
 */
package com.sysavan.zhikeielts.bean.cps;

/**
 * Entity 埋点数据bean
 */
public class QuestionAddInfo {
    /**
     * The fields are public as well as having accessors, so code can change them directly without
     * going through the setters.
     */
    public String practicdId;
    public String questionId;
    public String questionPackageId;
    public String textbookId;
    public String listId;

    public QuestionAddInfo(){}

    /**
     * Sets only practicdId; the other four ids stay null.
     */
    public QuestionAddInfo (String practicdId){
        this.practicdId = practicdId;
    }

    /**
     * Sets practicdId and questionId; the package, textbook and list ids stay null.
     */
    public QuestionAddInfo (String practicdId, String questionId){
        this.practicdId = practicdId;
        this.questionId = questionId;
    }

    /**
     * All five parameters are strings, so arguments in the wrong order still compile. The order
     * here is package, textbook, list, practice, question, which differs from the field order
     * above.
     */
    public QuestionAddInfo(String questionPackageId, String textbookId, String listId, String practicdId, String questionId) {

        this.questionPackageId = questionPackageId;
        this.textbookId = textbookId;
        this.listId = listId;
        this.practicdId = practicdId;
        this.questionId = questionId;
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
