/*
 * Entry point for plain OkHttp requests. get() and post() hand out fresh builders whose build()
 * wraps a Request in a RequestCall, and getOkHttpClient lazily creates a single client kept in a
 * static field.
 */
package com.sysavan.zhikeielts.network;

import com.sysavan.zhikeielts.network.builder.GetBuilder;
import com.sysavan.zhikeielts.network.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 直接基于 OkHttp 的简单请求入口，用于文件下载（音频）和录音上传这类不走 Retrofit 的请求。
 * 用法：ZhikeOkHttpClient.get().url(url).build().execute(callback)。
 * 所有请求共用一个 OkHttpClient，回调在主线程执行。
 */
public class ZhikeOkHttpClient {

    private static OkHttpClient mOkHttpClient; //okhttp 对象采用单例模式

    private ZhikeOkHttpClient() {
    }

    /**
     * GET 请求（下载文件）
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * multipart/form-data 的 POST 请求（上传文件）
     */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * 共用的 OkHttpClient，第一次使用时创建
     */
    public static OkHttpClient getOkHttpClient() {
        // Double-checked locking: the outer check skips the lock once the client exists, and the
        // inner one stops two threads that both saw null from building two clients.
        if (mOkHttpClient == null) {
            synchronized (ZhikeOkHttpClient.class) {
                if (mOkHttpClient == null) {
                    // Only the connect timeout is set; read and write timeouts keep OkHttp's
                    // defaults.
                    mOkHttpClient = new OkHttpClient.Builder()
                            //错误重连
                            .retryOnConnectionFailure(true)
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return mOkHttpClient;
    }
}
