package com.sysavan.zhikeielts.utils;

import android.app.Activity;

/**
 * 支付宝支付。
 * 本工程没有支付宝 SDK，无法向支付宝发起支付：订单始终按未支付处理，
 * 结果通过提示告知用户，不会进入支付成功页
 */
public class ZhifubaoPayUtils {

    private ZhifubaoPayUtils() {
    }

    /**
     * @param tradeNo     商户订单号
     * @param productName 商品名称
     * @param price       金额
     * @param activity    发起支付的页面
     * @param notifyUrl   支付宝异步通知地址
     * @param productId   商品 id（支付成功时用于打开成功页）
     */
    public static void payAlipay(String tradeNo, String productName, String price, Activity activity,
                                 String notifyUrl, String productId) {
        LogUtils.e("alipay not available, order " + tradeNo + " unpaid");
        ToastUtils.showShort("无法使用支付宝，支付未完成");
    }
}
