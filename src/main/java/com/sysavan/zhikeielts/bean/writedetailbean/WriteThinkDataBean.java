/*
 * Video detail: an id, a name, a duration, and a list of dest entries, each describing one format
 * by its type and its path.
 */
package com.sysavan.zhikeielts.bean.writedetailbean;

import java.io.Serializable;
import java.util.List;

/**
 * 讲解视频：名称、时长（秒）和各种格式的地址。
 */
public class WriteThinkDataBean implements Serializable {

    private String id;
    private String name;
    /**
     * Whole seconds as an int. Multiply by 1000 for millisecond APIs; for example, 90 becomes
     * 90000.
     */
    private int duration;
    private List<WriteThinkDesBean> dest;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public List<WriteThinkDesBean> getDest() {
        return dest;
    }
}
