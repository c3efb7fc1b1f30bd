/*
 * Builds an Alipay order string from the server's order fields and pays it with PayTask on a new
 * thread, since payV2 blocks until the user finishes. The result map is handled back on the
 * activity's UI thread. A "9000" status opens the success page; any other status is logged and
 * shown as a toast.
 */
package com.sysavan.zhikeielts.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：按服务端下单结果拼出订单串，交给支付宝 SDK 付款
 */
public class ZhifubaoPayUtils {

    /** 支付宝返回的支付成功状态 */
    private static final String PAY_SUCCESS = "9000";

    private ZhifubaoPayUtils() {
    }

    /**
     * 在子线程里调起支付宝（SDK 的支付调用会一直等到用户付完或放弃），结果回到主线程：
     * 成功打开支付成功页，否则提示支付失败
     *
     * @param tradeNo     商户订单号
     * @param productName 商品名称
     * @param price       金额（元）
     * @param activity    发起支付的页面
     * @param notifyUrl   支付宝异步通知地址
     * @param productId   商品 id（支付成功时用于打开成功页）
     */
    public static void payAlipay(String tradeNo, String productName, String price, final Activity activity,
                                 String notifyUrl, final String productId) {
        final String orderInfo = getOrderInfo(tradeNo, productName, price, notifyUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The true argument lets the SDK show its loading UI while it works.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // TextUtils.equals is null-safe, so a map without resultStatus simply
                        // counts as unpaid.
                        if (TextUtils.equals(result.get("resultStatus"), PAY_SUCCESS)) {
                            LaunchOperate.openSuccessActivity(activity, productId);
                        } else {
                            LogUtils.e("alipay order " + tradeNo + " unpaid: " + result);
                            ToastUtils.showShort("支付宝支付未完成");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 订单串；商户号与签名由商户服务端持有，下单接口没有返回，客户端不做签名
     */
    private static String getOrderInfo(String tradeNo, String productName, String price, String notifyUrl) {
        // Each value is wrapped in double quotes and the pairs are joined by '&', for example
        // out_trade_no="A1"&subject="Book" followed by the fixed service fields.
        return "out_trade_no=\"" + tradeNo + "\"&subject=\"" + productName + "\"&body=\"" + productName
                + "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
    }
}
