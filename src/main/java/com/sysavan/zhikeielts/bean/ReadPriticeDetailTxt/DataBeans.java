/*
 * Holds a single ContentBean with the text and audio of one item.
 */
package com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt;

import java.io.Serializable;

/**
 * 一项原文。
 */
public class DataBeans implements Serializable {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }
}
