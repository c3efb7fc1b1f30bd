/*
 * Holds one reading-practice content block as three nested parts: an introduction, a material and
 * a question detail. Each part is reached through a plain getter and setter pair that does no
 * checks.
 */
package com.sysavan.zhikeielts.bean.ReadPriticeDetail;

import java.io.Serializable;

public class ContentBean implements Serializable {

    /**
     * Every part stays null until its setter runs, and no getter supplies a default, so callers
     * must check each part before use.
     */
    private IntroductionBean introduction;
    private MaterialBean material;
    private QuestionDetailBean question_detail;


    public IntroductionBean getIntroduction() {
        return introduction;
    }

    public void setIntroduction(IntroductionBean introduction) {
        this.introduction = introduction;
    }

    public MaterialBean getMaterial() {
        return material;
    }

    public void setMaterial(MaterialBean material) {
        this.material = material;
    }

    public QuestionDetailBean getQuestion_detail() {
        return question_detail;
    }

    public void setQuestion_detail(QuestionDetailBean question_detail) {
        this.question_detail = question_detail;
    }
}
