/*
 * Response wrapper holding the list of question packages, each entry carrying the textbook it
 * belongs to.
 */
package com.sysavan.zhikeielts.bean.reallyquesbean;

import java.io.Serializable;
import java.util.List;

/**
 * 真题列表（教材、题包）。
 */
public class ReallyQuesListBean implements Serializable {

    private List<ReallyQuesListDataBean> data;

    public List<ReallyQuesListDataBean> getData() {
        return data;
    }
}
