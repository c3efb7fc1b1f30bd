/*
 * Public fields with matching getters. Because picture is a relative path, it needs a host prefix
 * before loading.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

/**
 * 题干（markdown，**12** 标出题号）和配图相对路径。
 */
public class QuestionDesc implements Serializable {

    public String text;
    public String picture;

    public String getText() {
        return text;
    }

    public String getPicture() {
        return picture;
    }
}
