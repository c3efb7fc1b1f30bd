/*
 * One format of a video: a type string and the dest path for that format, both read-only.
 */
package com.sysavan.zhikeielts.bean.writedetailbean;

import java.io.Serializable;

/**
 * 视频的一种格式：type 含 "HLS" 时 dest 为播放路径。
 */
public class WriteThinkDesBean implements Serializable {

    private String type;
    private String dest;

    public String getType() {
        return type;
    }

    public String getDest() {
        return dest;
    }
}
