/*
 * Response wrapper whose single data object is the detail of one question package.
 */
package com.sysavan.zhikeielts.bean.reallyquesbean;

import java.io.Serializable;

/**
 * 题包详情。
 */
public class ReallyQuesListSecBean implements Serializable {

    private ReallyQuesListSecDataBean data;

    public ReallyQuesListSecDataBean getData() {
        return data;
    }
}
