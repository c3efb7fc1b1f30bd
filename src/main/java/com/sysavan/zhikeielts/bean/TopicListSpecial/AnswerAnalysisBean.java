/*
 * Holds an answer analysis whose text can be of any type T, such as the list the sample comment
 * shows, and stores and returns it unchanged.
 */
package com.sysavan.zhikeielts.bean.TopicListSpecial;

import java.io.Serializable;

public class AnswerAnalysisBean<T> implements Serializable {
    /**
     * text : []
     */

    private T text;

    public T getText() {
        return text;
    }

    public void setText(T text) {
        this.text = text;
    }
}
