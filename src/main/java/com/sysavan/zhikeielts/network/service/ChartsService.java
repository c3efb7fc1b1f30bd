/*
 * Groups the ranking, sign-in, points and DuiBa auto-login requests under api/mobile/common, each
 * keyed by an int exam id. Every method except cutPoints also sends the user token. All six send
 * Cache-Control max-age=0, so any response cache must revalidate before reuse.
 */
package com.sysavan.zhikeielts.network.service;

import com.sysavan.zhikeielts.bean.DuiBaBean;
import com.sysavan.zhikeielts.bean.charts.ChartsBean;
import com.sysavan.zhikeielts.bean.charts.MyQianDaoBean;
import com.sysavan.zhikeielts.bean.charts.QianDaoBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Description: 排行hots
 */


public interface ChartsService {
    /**
     * limit is a primitive int, so it is always in the query, while timezone, type and token are
     * dropped when null.
     */
    @GET("api/mobile/common/rank/")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<ChartsBean> getChartsRank(@Query("examId") int examId, @Query("timezone")
            String timezone, @Query("type") String type, @Query("token") String token, @Query
            ("limit") int limit);

    @GET("api/mobile/common/duiba/autologin/")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<DuiBaBean> getDuiBa(@Query("examId") int examId, @Query("token") String token);

    /**
     * A form-encoded PUT, so the four values travel in the request body rather than the URL.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=" + 0)
    @PUT("api/mobile/common/user/status/")
    Observable<QianDaoBean> userStatus(@Field("type") String type, @Field("examId") int
            examId, @Field("token") String token, @Field("timezone") String timezone);

    @GET("api/mobile/common/signindays/")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<MyQianDaoBean> getMyQianDao(@Query("examId") int examId, @Query("token") String token);

    /**
     * POSTs point together with examId and token as form fields.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=" + 0)
    @POST("api/mobile/common/points/")
    Observable<QianDaoBean> addPoints(@Field("examId") int examId, @Field("token") String token,
                                      @Field("point") int point);

    /**
     * Uses the same points path as addPoints but as a GET, identifies the user by userId instead
     * of token, and leaves the response untyped as Object.
     */
    @Headers("Cache-Control: public, max-age=" + 0)
    @GET("api/mobile/common/points/")
    Observable<Object> cutPoints(@Query("examId") int examId, @Query("userId") int userId, @Query
            ("point") int point);


}
