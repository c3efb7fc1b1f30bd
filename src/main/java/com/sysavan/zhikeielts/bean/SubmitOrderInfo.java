/*
 * Status arrives as a nested DataCodeMsg object rather than as flat code and msg fields, and the
 * payment details sit beside it in DataBean.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 提交订单的返回。状态在嵌套的 status 里，data 带支付所需的信息。
 */
public class SubmitOrderInfo implements Serializable {

    private DataCodeMsg status;
    private DataBean data;

    public DataCodeMsg getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * 应付总额，0 表示免费，无需支付
         */
        private double grandTotal;
        private String tradeNo;
        private String alipayNotify;
        private String prepay_id;
        /**
         * 支付方式，提交成功后由客户端写回（alipay / ieltsWeixin）
         */
        private String bankType;

        public double getGrandTotal() {
            return grandTotal;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public String getAlipayNotify() {
            return alipayNotify;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        /**
         * This is the only setter here, and bankType has no getter in this class, so the written
         * value is carried only through serialization or reflection.
         */
        public void setBankType(String bankType) {
            this.bankType = bankType;
        }
    }
}
