/*
 * Wraps FileUploadService for image upload. Each builder() builds a fresh Retrofit on the client
 * from BannerRetrofitManager.sharedClient, so uploads also get its User-Agent, Cookie and
 * cache-header handling, and Gson parses the reply into UploadImgResponse.
 */
package com.sysavan.zhikeielts.network.manager;

import com.sysavan.zhikeielts.bean.UploadImgResponse;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.network.service.FileUploadService;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * 图片上传接口 FileUploadService 的封装。每次 builder() 新建 Retrofit 和 service，OkHttpClient 只建一次、所有实例共用。
 */
public class FileUploadRetrofitManager {

    private static final String BASE_URL = UrlConfig.FileUploadUrl;

    private final FileUploadService mFileUploadService;

    public static FileUploadRetrofitManager builder() {
        return new FileUploadRetrofitManager();
    }

    private FileUploadRetrofitManager() {
        // Retrofit rejects a base URL that does not end in '/', so UrlConfig.FileUploadUrl must
        // end with one, or this constructor throws.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(BannerRetrofitManager.sharedClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mFileUploadService = retrofit.create(FileUploadService.class);
    }

    /**
     * 上传图片，map 的每一项是一个 multipart 分段（key 为分段名，value 为内容）
     */
    public Observable<UploadImgResponse> uploadImgs(Map<String, RequestBody> photos) {
        // Nothing is uploaded until the returned Observable is subscribed; the map is passed to
        // the service as given.
        return mFileUploadService.uploadImgs(photos);
    }
}
