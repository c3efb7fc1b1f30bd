// Stand-in for the WeChat SDK: hands out the IWXAPI of a device without WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * WeChat is not installed on this device, so registering with it fails, requests are not sent and
 * no intent ever carries a WeChat answer: sign-in, share and pay through WeChat never succeed.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoWeChatApi();
    }

    private static class NoWeChatApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            // 没有微信可注册
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // 只有微信会发来带结果的 Intent；这里没有微信，所以不回调 handler
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // 请求发不到微信：没有发出，也就不会有支付或分享结果
            return false;
        }
    }
}
