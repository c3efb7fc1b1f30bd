/*
 * Response wrapper holding the video detail fetched by ctqaId.
 */
package com.sysavan.zhikeielts.bean.writedetailbean;

import java.io.Serializable;

/**
 * 讲解视频信息（api/slice/{ctqaId}/detail）。
 */
public class WriteThinkBean implements Serializable {

    private WriteThinkDataBean data;

    public WriteThinkDataBean getData() {
        return data;
    }
}
