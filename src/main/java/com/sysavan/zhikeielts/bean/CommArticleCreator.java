/*
 * Plain public avatar and nickname fields of a post's author, with no behaviour.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 帖子作者。
 */
public class CommArticleCreator implements Serializable {

    public String avatar;
    public String nickname;
}
