/*
 * Carries a material made of an audio string and a text of type T. It does no parsing or checking,
 * so an absent audio or text stays null.
 */
package com.sysavan.zhikeielts.bean.TopicListSpecial;

import java.io.Serializable;

public class MaterialBean<T> implements Serializable {

    private String audio;
    private T text;

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public T getText() {
        return text;
    }

    public void setText(T text) {
        this.text = text;
    }
}
