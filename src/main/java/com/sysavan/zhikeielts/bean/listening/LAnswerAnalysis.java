/*
 * Has a single public text field, which is null when the analysis is absent.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

/**
 * 旧版答案解析。
 */
public class LAnswerAnalysis implements Serializable {

    public String text;
}
