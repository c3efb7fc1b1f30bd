/*
 * Response wrapper. Its data is reachable both as a public field and through getData().
 */
package com.sysavan.zhikeielts.bean.speak;

import java.io.Serializable;

/**
 * v2/question 返回的口语题。
 */
public class SPractiseInfo implements Serializable {

    public SPractiseData data;

    public SPractiseData getData() {
        return data;
    }
}
