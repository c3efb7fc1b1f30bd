/*
 * Pairs a question name with its ExtraInfoContent. The content may be null, so check it before
 * reading text or audio.
 */
package com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt;

import java.io.Serializable;

/**
 * 一项附加信息：题目名和内容。
 */
public class ExtraInfoDetail implements Serializable {

    private String questionName;
    private ExtraInfoContent content;

    public String getQuestionName() {
        return questionName;
    }

    public ExtraInfoContent getContent() {
        return content;
    }
}
