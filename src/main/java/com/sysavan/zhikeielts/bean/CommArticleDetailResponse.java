/*
 * Post detail response in which code and data are public, while msg is private and read through
 * getMsg.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 帖子详情。
 */
public class CommArticleDetailResponse implements Serializable {

    public String code;
    private String msg;
    public CommunityArticleDetail data;

    public String getMsg() {
        return msg;
    }
}
