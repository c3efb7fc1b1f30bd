/*
 * Groups a topic's introduction and material beans, the two parts shown in the sample below, each
 * with a plain getter and setter.
 */
package com.sysavan.zhikeielts.bean.TopicListSpecial;

import java.io.Serializable;

public class ContentBean implements Serializable {

    /**
     * introduction : {"picture":"","text":[]}
     * material : {"audio":"","text":[]}
     */

    private IntroductionBean introduction;
    /**
     * This field and introduction use the generic beans without a type argument, so their getText
     * calls return Object here and callers must cast the result.
     */
    private MaterialBean material;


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
}
