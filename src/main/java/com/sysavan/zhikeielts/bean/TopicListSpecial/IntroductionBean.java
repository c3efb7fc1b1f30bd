/*
 * Carries an introduction made of a picture string and a text of caller-chosen type T, as in the
 * sample in ContentBean. Both fields start null and change only through the setters.
 */
package com.sysavan.zhikeielts.bean.TopicListSpecial;

import java.io.Serializable;

public class IntroductionBean<T> implements Serializable {

    private String picture;
    private T text;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public T getText() {
        return text;
    }

    public void setText(T text) {
        this.text = text;
    }
}
