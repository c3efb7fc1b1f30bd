/*
 * Gathers the parts of one listening exercise: an introduction, the main material, a list of
 * question details, and further and additional material. The fields are public and also exposed
 * through getter and setter pairs. None has a default, so an absent part stays null, and an empty
 * question list differs from a missing one.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;
import java.util.List;

public class QuestionInfo implements Serializable {
    public QuestionIntro introduction;
    public QuestionMaterial material;
    /**
     * Holds one QuestionDetail per question. The setter stores the caller's list object itself, so
     * later changes to that list show here.
     */
    public List<QuestionDetail> question_detail;
    public MoreMaterial more_material;
    public AddMaterial addition_material;

    public QuestionIntro getIntroduction() {
        return introduction;
    }

    public void setIntroduction(QuestionIntro introduction) {
        this.introduction = introduction;
    }

    public QuestionMaterial getMaterial() {
        return material;
    }

    public void setMaterial(QuestionMaterial material) {
        this.material = material;
    }

    public List<QuestionDetail> getQuestion_detail() {
        return question_detail;
    }

    public void setQuestion_detail(List<QuestionDetail> question_detail) {
        this.question_detail = question_detail;
    }

    public MoreMaterial getMore_material() {
        return more_material;
    }

    public void setMore_material(MoreMaterial more_material) {
        this.more_material = more_material;
    }

    public AddMaterial getAddition_material() {
        return addition_material;
    }

    public void setAddition_material(AddMaterial addition_material) {
        this.addition_material = addition_material;
    }
}
