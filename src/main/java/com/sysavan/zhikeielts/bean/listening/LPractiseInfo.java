/*
 * Wraps a response as a String code plus an LPractiseData payload; both are public fields with
 * plain accessors and no checks on either.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

public class LPractiseInfo implements Serializable {


    public String code;
    public LPractiseData data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public LPractiseData getData() {
        return data;
    }

    public void setData(LPractiseData data) {
        this.data = data;
    }


}
