/*
 * Two public strings, text and picture, read directly.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

/**
 * 旧版题干和配图。
 */
public class LQuestionInfo implements Serializable {

    public String text;
    public String picture;
}
