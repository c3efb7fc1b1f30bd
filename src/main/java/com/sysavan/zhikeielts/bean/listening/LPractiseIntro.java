/*
 * Has a single public text field with no getter, so it is read directly.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

/**
 * 旧版题目引言。
 */
public class LPractiseIntro implements Serializable {

    public String text;
}
