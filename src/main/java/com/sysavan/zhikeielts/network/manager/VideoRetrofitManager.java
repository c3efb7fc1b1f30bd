/*
 * Builds the Retrofit client for the video host and exposes one call that fetches the writing-idea
 * video data for a ctqaId. Unlike the other managers, its OkHttpClient has no cache and no
 * interceptors, so no User-Agent or Cookie header is added.
 */
package com.sysavan.zhikeielts.network.manager;

import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.network.service.VideoService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class VideoRetrofitManager {
    private static OkHttpClient mOkHttpClient; //okhttp 对象采用单例模式
    private final VideoService mVideoService;
    public static final String BASE_VIDEO_URL = UrlConfig.GetVideo;

    private VideoRetrofitManager() {
        initOkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_VIDEO_URL)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mVideoService = retrofit.create(VideoService.class);
    }

    public static VideoRetrofitManager builder() {
        return new VideoRetrofitManager();
    }

    /**
     * 配置OkHttpClient
     */
    private void initOkHttpClient() {
        if (mOkHttpClient == null) {
            // Uses RetrofitManager.class as the lock, shared with the other managers; the second
            // null check inside it keeps the client from being built twice.
            synchronized (RetrofitManager.class) {
                if (mOkHttpClient == null) {
                    // Only reconnection retry and a 15-second connect timeout are configured;
                    // every VideoRetrofitManager instance reuses this client.
                    mOkHttpClient = new OkHttpClient.Builder()
                            //错误重连
                            .retryOnConnectionFailure(true)
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }
    public Observable<WriteThinkBean> getThinkVideo(String ctqaId) {
        return mVideoService.getThinkVideo(ctqaId);
    }
}
