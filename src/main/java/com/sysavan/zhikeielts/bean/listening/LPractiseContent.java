/*
 * Groups three nested parts, an introduction, a material and a question detail, into one
 * Serializable object. The question_detail accessors keep the field's underscore in their names,
 * and the setters store the given references without copying them.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

public class LPractiseContent implements Serializable {

    public LPractiseIntro introduction;
    public LPractiseMaterial material;
    public LPractiseDetail question_detail;

    public LPractiseIntro getIntroduction() {
        return introduction;
    }

    public void setIntroduction(LPractiseIntro introduction) {
        this.introduction = introduction;
    }

    public LPractiseMaterial getMaterial() {
        return material;
    }

    public void setMaterial(LPractiseMaterial material) {
        this.material = material;
    }

    public LPractiseDetail getQuestion_detail() {
        return question_detail;
    }

    public void setQuestion_detail(LPractiseDetail question_detail) {
        this.question_detail = question_detail;
    }
}
