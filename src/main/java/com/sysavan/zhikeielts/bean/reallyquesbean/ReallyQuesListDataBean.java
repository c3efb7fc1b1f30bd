/*
 * Carries one question package together with its textbook. Only the package id, name and subject
 * id have setters, so a caller can change them; the textbook fields are read-only once filled.
 */
package com.sysavan.zhikeielts.bean.reallyquesbean;

import java.io.Serializable;

/**
 * 一个题包及其所属教材。
 */
public class ReallyQuesListDataBean implements Serializable {

    private int textbookId;
    private String textbookName;
    private int questionPackageId;
    private String questionPackageName;
    /**
     * Subject is an int here, while the tag beans keep subject ids as Strings.
     */
    private int subjectId;

    public int getTextbookId() {
        return textbookId;
    }

    public String getTextbookName() {
        return textbookName;
    }

    public int getQuestionPackageId() {
        return questionPackageId;
    }

    public void setQuestionPackageId(int questionPackageId) {
        this.questionPackageId = questionPackageId;
    }

    public String getQuestionPackageName() {
        return questionPackageName;
    }

    public void setQuestionPackageName(String questionPackageName) {
        this.questionPackageName = questionPackageName;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }
}
