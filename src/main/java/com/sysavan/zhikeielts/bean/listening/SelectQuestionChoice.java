/*
 * Pairs a choice's display content with its result string and a checked flag for selection state.
 * The checked flag starts false and, having no setter, is changed by writing the public field
 * directly.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

/**
 * selected choice, used for radiobutton or checkbox.
 */
public class SelectQuestionChoice implements Serializable {
    public String content;
    public boolean checked = false;
    public String result;

    public SelectQuestionChoice(String content, String result) {
        this.content = content;
        this.result = result;
    }

}
