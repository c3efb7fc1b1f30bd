/*
 * Response wrapper whose data is one writing question together with its content.
 */
package com.sysavan.zhikeielts.bean.writedetailbean;

import java.io.Serializable;

/**
 * v2/question 返回的写作题。
 */
public class WriteDeatilBean implements Serializable {

    private WriteDetailDataBean data;

    public WriteDetailDataBean getData() {
        return data;
    }
}
