/*
 * Holds a sign-in summary response. It extends DataCodeMsg and adds a DataBean payload and an
 * apiVersion string, while the nested DataBean keeps the sign-in fields. All count-like values are
 * kept as strings, so readers must parse them before doing arithmetic.
 */
package com.sysavan.zhikeielts.bean.charts;

import com.sysavan.zhikeielts.bean.DataCodeMsg;

import java.io.Serializable;

public class MyQianDaoBean extends DataCodeMsg implements Serializable{

    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public DataBean getData() {
        return this.data;
    }

    private String apiVersion;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public static class DataBean implements Serializable {

        /**
         * Kept as a string like the counts below; nothing here checks which values it may hold.
         */
        private String signined;
        private String uninterruptedDays;//连续天数
        private String days;
        /**
         * Because the flag is a String, compare it with "0" or "1" using equals, since == compares
         * references.
         */
        private String currentInterruptedFlag;//当前连接是否中断 0没有 1中断

        public void setUninterruptedDays(String uninterruptedDays) {
            this.uninterruptedDays = uninterruptedDays;
        }

        public void setSignined(String signined) {
            this.signined = signined;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public void setCurrentInterruptedFlag(String currentInterruptedFlag) {
            this.currentInterruptedFlag = currentInterruptedFlag;
        }

        public String getSignined() {
            return this.signined;
        }

        public String getDays() {
            return this.days;
        }

        public String getUninterruptedDays() {
            return this.uninterruptedDays;
        }

        public String getCurrentInterruptedFlag() {
            return this.currentInterruptedFlag;
        }

    }
}
