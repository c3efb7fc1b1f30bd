/*
 * Wraps OnlineService for live-course detail and list queries. Each builder() creates a new
 * Retrofit and service over the client from BannerRetrofitManager.sharedClient, so these calls
 * share its headers, timeouts and Cache-Control rewriting. The methods forward their arguments
 * unchanged and return Observables whose bodies Gson parses.
 */
package com.sysavan.zhikeielts.network.manager;

import com.sysavan.zhikeielts.bean.LiveLessonBean;
import com.sysavan.zhikeielts.bean.OnlineLiveListBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.network.service.OnlineService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * 线上直播课程接口 OnlineService 的封装。每次 builder() 新建 Retrofit 和 service，OkHttpClient 只建一次、所有实例共用。
 */
public class OnlineRetrofitManager {

    private static final String BASE_URL = UrlConfig.OnlineUrl;

    private final OnlineService mOnlineService;

    /**
     * Every call builds a new Retrofit and service proxy; only the OkHttpClient is reused.
     */
    public static OnlineRetrofitManager builder() {
        return new OnlineRetrofitManager();
    }

    private OnlineRetrofitManager() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(BannerRetrofitManager.sharedClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mOnlineService = retrofit.create(OnlineService.class);
    }

    /**
     * 线上直播课程详情
     */
    public Observable<LiveLessonBean> getLiveDetail(String productId, String token) {
        // Nothing is sent until subscription; productId and token go to the service exactly as
        // given.
        return mOnlineService.getLiveDetail(productId, token);
    }

    /**
     * 线上直播课程列表
     *
     * @param examinationId 考试 id
     * @param pageSize      每页条数
     * @param currentPage   页码，从 1 开始
     */
    public Observable<OnlineLiveListBean> getOnlineLive(int examinationId, int pageSize, int currentPage) {
        // No paging math happens here: currentPage is forwarded unchanged, so it stays 1-based.
        return mOnlineService.getOnlineLive(examinationId, pageSize, currentPage);
    }
}
