/*
 * Wraps the list of ExtraInfoDetail entries under data and returns it as stored.
 */
package com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt;

import java.io.Serializable;
import java.util.List;

/**
 * 题目附加信息（v2/answer-example）列表。
 */
public class ExtraInfoRows implements Serializable {

    private List<ExtraInfoDetail> data;

    public List<ExtraInfoDetail> getData() {
        return data;
    }
}
