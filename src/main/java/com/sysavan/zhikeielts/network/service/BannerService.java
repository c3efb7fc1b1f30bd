/*
 * Declares Retrofit requests against the advertisement endpoint, each returning an RxJava
 * Observable of a parsed bean.
 */
package com.sysavan.zhikeielts.network.service;

import com.sysavan.zhikeielts.bean.ShareBean;
import com.sysavan.zhikeielts.bean.homebanner.HomeBannerBean;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

/**
 * explain：Banner接口
 */

public interface BannerService {


    /**
     * Sends field, target and position as query parameters, and Retrofit leaves out any null
     * argument.
     */
    @GET("api/mobile/advertisments")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<HomeBannerBean> getHomeBanner(@Query("field") String field, @Query("target") String target,
                                             @Query("position") String position);
    /**
     * Same endpoint as getHomeBanner but without target, parsed into ShareBean.
     */
    @GET("api/mobile/advertisments")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<ShareBean> getShareData(@Query("field")String field , @Query("position") String position);

}
