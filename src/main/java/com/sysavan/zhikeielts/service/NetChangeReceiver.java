package com.sysavan.zhikeielts.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sysavan.zhikeielts.utils.NetUtil;

/**
 * 网络变化的广播接收者：收到系统的网络变化广播后，发出应用内的 "net" 广播，
 * extra "data" 为 "1"（网络可用）或 "0"（网络不可用）。
 * 页面继承本类并重写 onReceive 来接收 "net" 广播（见 HomeFragment）。
 */
public class NetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            String data = NetUtil.isNetworkConnected() ? "1" : "0";
            context.sendBroadcast(new Intent().setAction("net").putExtra("data", data));
        }
    }
}
