/*
 * Sets up global services once per process, before any activity runs: the user state and today's
 * sign-in status, CommonConfig, a start timestamp, the image loader and a connectivity receiver.
 */
package com.sysavan.zhikeielts.app;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.service.NetChangeReceiver;
import com.sysavan.zhikeielts.utils.PreferenceUtils;
import com.sysavan.zhikeielts.utils.TimeUtil;

/**
 * 应用的 Application (清单里的 android:name)
 */
public class ZhikeIeltsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before getMyQianDao, which reads the restored user and the stored context.
        ZhikeIeltsAPP.init(this);
        // 已登录的用户启动时也要知道今天是否签到
        ZhikeIeltsAPP.getMyQianDao();
        CommonConfig.init(this);
        // 本次在线的开始时间，退出或注销时上传在线时长
        PreferenceUtils.setSettingLong(this, "stime", TimeUtil.getTimeDate());
        // Must run before any displayImage call, such as the one in ScanImgsActivity.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 网络变化时发出应用内的 "net" 广播
        registerReceiver(new NetChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
