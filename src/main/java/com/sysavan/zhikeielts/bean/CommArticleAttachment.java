/*
 * Wraps a list of image addresses for a post. The constructor stores the given list reference
 * as-is, without copying it.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子附件：图片地址列表，发帖时序列化为 {"images":[...]}。
 */
public class CommArticleAttachment implements Serializable {

    public List<String> images;

    public CommArticleAttachment(List<String> images) {
        this.images = images;
    }
}
