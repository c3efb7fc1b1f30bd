package com.sysavan.zhikeielts.network.manager;

import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.network.service.CpsService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * 行为统计接口 CpsService 的封装。每次 builder() 新建 Retrofit 和 service，OkHttpClient 只建一次、所有实例共用。
 */
public class CpsRetrofitManager {

    private static final String BASE_URL = UrlConfig.CpsUrl;

    private final CpsService mCpsService;

    public static CpsRetrofitManager builder() {
        return new CpsRetrofitManager();
    }

    private CpsRetrofitManager() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(BannerRetrofitManager.sharedClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mCpsService = retrofit.create(CpsService.class);
    }

    /**
     * 上报行为事件
     *
     * @param events 事件列表的 JSON 数组字符串
     * @param token  用户 token
     * @param cookie CookieUtil.createCookie() 生成的值，作为表单字段 Cookie 发送
     */
    public Observable<Object> cps(String events, String token, String cookie) {
        return mCpsService.cps(events, token, cookie);
    }
}
