/*
 * Wraps a listening question response as a string code and a QuestionData payload. Unlike
 * PractiseExtraInfo, the code here is a String, so compare it with equals rather than as a number.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

public class QuestionResultInfo implements Serializable {
    public String code;
    public QuestionData data;

    public QuestionResultInfo() {

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public QuestionData getData() {
        return data;
    }

    public void setData(QuestionData data) {
        this.data = data;
    }
}
