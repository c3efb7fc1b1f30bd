/*
 * Pairs a string question index with a content list holding one string per acceptable answer. The
 * list stays null when not set.
 */
package com.sysavan.zhikeielts.bean.ReadPriticeDetail;

import java.io.Serializable;
import java.util.List;

/**
 * 一个填空项：题号和所有可接受的答案。
 */
public class ChoicesBean implements Serializable {

    private String question_index;
    private List<String> content;

    public String getQuestion_index() {
        return question_index;
    }

    public List<String> getContent() {
        return content;
    }
}
