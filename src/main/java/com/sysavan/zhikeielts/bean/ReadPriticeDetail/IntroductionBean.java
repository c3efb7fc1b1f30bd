/*
 * A single private text field, read through getText and not rendered here.
 */
package com.sysavan.zhikeielts.bean.ReadPriticeDetail;

import java.io.Serializable;

/**
 * 阅读题引言（markdown）。
 */
public class IntroductionBean implements Serializable {

    private String text;

    public String getText() {
        return text;
    }
}
