/*
 * Model answer response: a code and a data object that itself wraps a list also named data. The
 * essays are therefore reached by getData().getData().
 */
package com.sysavan.zhikeielts.bean.writedetailbean;

import java.io.Serializable;
import java.util.List;

/**
 * 范文（v2/answer-example），只用第一篇。
 */
public class WriteDemoBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<WriteDemoContentBean> data;

        public List<WriteDemoContentBean> getData() {
            return data;
        }
    }
}
