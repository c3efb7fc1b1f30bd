/*
 * A status code and a DataBean whose rows list holds MyErrorRowsBean entries. A row is reached
 * through getData().getRows(), and either call can return null.
 */
package com.sysavan.zhikeielts.bean.myerrorbean;

import java.io.Serializable;
import java.util.List;

/**
 * 错题本。
 */
public class MyErrorBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<MyErrorRowsBean> rows;

        public List<MyErrorRowsBean> getRows() {
            return rows;
        }
    }
}
