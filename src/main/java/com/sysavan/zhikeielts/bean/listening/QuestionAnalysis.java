/*
 * Has a single public text field with no accessor methods.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

/**
 * 答案解析。
 */
public class QuestionAnalysis implements Serializable {

    public String text;
}
