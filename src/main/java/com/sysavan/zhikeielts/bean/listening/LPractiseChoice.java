/*
 * content holds a list of strings for the given question_index, and the index itself is a string.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;
import java.util.List;

/**
 * 旧版详答题的一项：题号和正确答案。
 */
public class LPractiseChoice implements Serializable {

    public String question_index;
    public List<String> content;
}
