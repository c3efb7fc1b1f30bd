/*
 * Wraps a list of DataBeans items under data. The list is null when absent.
 */
package com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt;

import java.io.Serializable;
import java.util.List;

/**
 * 原文列表。
 */
public class DataBean implements Serializable {

    private List<DataBeans> data;

    public List<DataBeans> getData() {
        return data;
    }
}
