/*
 * Holds the question text and the picture path as public fields, each also returned by its own
 * getter.
 */
package com.sysavan.zhikeielts.bean.speak;

import java.io.Serializable;

/**
 * 口语题干和配图相对路径。
 */
public class SQuestionInfo implements Serializable {

    public String text;
    public String picture;

    public String getText() {
        return text;
    }

    public String getPicture() {
        return picture;
    }
}
