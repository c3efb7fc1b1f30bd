/*
 * A topic with a public id and name, plus a participant count kept as a string rather than a
 * number.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 社区话题，选择后经 Intent 传回发帖页。
 */
public class CommunityTopic implements Serializable {

    public String id;
    public String name;
    /**
     * 参与人数
     */
    public String joinerTotal;
}
