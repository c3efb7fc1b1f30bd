/*
 * Because content can hold several entries, checking an answer means testing it against every
 * entry, not only the first.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;
import java.util.List;

/**
 * 填空题的一项：题号和所有可接受的答案。
 */
public class QuestionChoice implements Serializable {

    public String question_index;
    public List<String> content;
}
