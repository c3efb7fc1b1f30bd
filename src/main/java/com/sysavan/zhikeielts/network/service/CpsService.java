/*
 * Declares a single form-encoded POST to the relative path cps.
 */
package com.sysavan.zhikeielts.network.service;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface CpsService {
    /**
     * Cookie is sent as an ordinary form field named Cookie, not as an HTTP header.
     */
    @FormUrlEncoded
    @POST("cps")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<Object> cps(@Field("events") String events, @Field
            ("token") String token, @Field("Cookie") String Cookie);

}
