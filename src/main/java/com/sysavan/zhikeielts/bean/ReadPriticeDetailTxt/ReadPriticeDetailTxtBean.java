/*
 * Reaching the text takes getData().getData().get(0).getContent(), with a null or empty check at
 * each step.
 */
package com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt;

import java.io.Serializable;

/**
 * 原文 / 翻译（v2/answer-example），只用第一项。
 */
public class ReadPriticeDetailTxtBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }
}
