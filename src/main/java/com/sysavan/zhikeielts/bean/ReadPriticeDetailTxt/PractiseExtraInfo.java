/*
 * Wraps a response made of an integer code and an ExtraInfoRows payload; the class only stores the
 * two values and does not interpret the code.
 */
package com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt;

import java.io.Serializable;

public class PractiseExtraInfo implements Serializable {

    private int code;
    private ExtraInfoRows data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ExtraInfoRows getData() {
        return data;
    }

    public void setData(ExtraInfoRows data) {
        this.data = data;
    }

}
