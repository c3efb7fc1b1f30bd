/*
 * Has one public text field, also exposed through getText.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

/**
 * 题目引言（markdown）。
 */
public class QuestionIntro implements Serializable {

    public String text;

    public String getText() {
        return text;
    }
}
