/*
 * Declares one GET that fetches slice details by id; ZhikeService.getVideoUrl issues the same
 * request but parses it into VideoUrlBean.
 */
package com.sysavan.zhikeielts.network.service;

import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkBean;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Description: 视频
 */


public interface VideoService {
    @GET("api/slice/{ctqaId}/detail")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<WriteThinkBean> getThinkVideo(@Path("ctqaId") String id);

}
