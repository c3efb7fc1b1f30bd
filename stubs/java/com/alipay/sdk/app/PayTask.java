// Stand-in for the Alipay SDK: the pay call, which never gets a payment made (always answers unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * No Alipay can be reached from this device, so no order is ever paid: every pay call answers with a
 * status other than success. The order it was handed is kept for a test to read.
 */
public class PayTask {
    /** 最近一次交来的订单串（测试从这里读 SDK 收到的订单） */
    private static String sLastOrder;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        sLastOrder = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "支付未完成");
        return result;
    }

    public static String lastOrder() {
        return sLastOrder;
    }
}
