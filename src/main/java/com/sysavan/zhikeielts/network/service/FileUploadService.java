/*
 * Declares a multipart POST that uploads files, sending each map entry as one part named by its
 * key. Retrofit rejects a null key or value.
 */
package com.sysavan.zhikeielts.network.service;

import com.sysavan.zhikeielts.bean.UploadImgResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import rx.Observable;

public interface FileUploadService {
    /**
     * 上传图片
     *
     * @param body map
     * @return 上传结果
     */
    @Multipart
    @POST("api/mobile/files")
    Observable<UploadImgResponse> uploadImgs(@PartMap Map<String, RequestBody> body);
}
