/*
 * Order creation result. status is a nested DataCodeMsg that is checked before data is read, and
 * data carries only the new order id.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 创建订单的返回。状态在嵌套的 status 里，status.code 为 "0" 表示成功。
 */
public class CreateOrder implements Serializable {

    private DataCodeMsg status;
    private DataBean data;

    public DataCodeMsg getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
