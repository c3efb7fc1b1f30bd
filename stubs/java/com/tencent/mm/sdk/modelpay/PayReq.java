// Stand-in for the WeChat SDK: a payment request the app hands to WeChat.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
}
