/*
 * Wraps the intro markdown. The text is public and is also returned by getText().
 */
package com.sysavan.zhikeielts.bean.speak;

import java.io.Serializable;

/**
 * 口语题引言（markdown）。
 */
public class SPractiseIntro implements Serializable {

    public String text;

    public String getText() {
        return text;
    }
}
