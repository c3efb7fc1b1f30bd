/*
 * Holds only the passage text, read through getText.
 */
package com.sysavan.zhikeielts.bean.ReadPriticeDetail;

import java.io.Serializable;

/**
 * 阅读原文（markdown）。
 */
public class MaterialBean implements Serializable {

    private String text;

    public String getText() {
        return text;
    }
}
