/*
 * Opens the phone dialer with the number filled in through ACTION_DIAL, so the user places the
 * call and no call permission is needed.
 */
package com.sysavan.zhikeielts.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话工具类：打开拨号界面并填好号码，由用户确认拨出
 */
public class CallUtil {

    private CallUtil() {
    }

    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
