/*
 * Fills a WeChat PayReq from the app id and a server-issued prepay id, hands it to the WeChat SDK,
 * and shows a toast when sendReq reports failure.
 */
package com.sysavan.zhikeielts.utils;

import com.sysavan.zhikeielts.constant.GlobalParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.UUID;

/**
 * 微信支付：用服务端下单返回的 prepay_id 拉起微信支付
 */
public class WeixinPayUtils {

    private WeixinPayUtils() {
    }

    /**
     * 向微信发送支付请求。支付结果由微信回调给应用；请求发不出去（例如没有安装微信）时提示支付未完成
     *
     * @param prepayId 服务端统一下单返回的预支付交易会话 id
     * @param api      已 registerApp 的 IWXAPI
     */
    public static void goWeixin(String prepayId, IWXAPI api) {
        PayReq req = new PayReq();
        req.appId = GlobalParams.WEIXIN_APP_KEY;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        // A random UUID without hyphens gives a 32-character hex nonce.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Unix time in whole seconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // 商户号与签名由商户服务端持有，下单接口没有返回，客户端不做签名
        boolean sent = api.sendReq(req);
        if (!sent) {
            ToastUtils.showShort("未能打开微信，支付未完成");
        }
    }
}
