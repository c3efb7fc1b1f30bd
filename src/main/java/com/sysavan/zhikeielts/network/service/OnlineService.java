/*
 * Declares requests for a live course's detail, the paged live course list and a user's own live
 * courses. The first two use api/product paths and the third uses an api/user path.
 */
package com.sysavan.zhikeielts.network.service;

import com.sysavan.zhikeielts.bean.LiveLessonBean;
import com.sysavan.zhikeielts.bean.OnlineLiveBean;
import com.sysavan.zhikeielts.bean.OnlineLiveListBean;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Description: 网络课程展示
 */


public interface OnlineService {
    //线上直播课程详情
    @GET("api/product/live/{productId}/detail")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<LiveLessonBean> getLiveDetail(@Path("productId") String productId, @Query("token") String token);

    //线上直播课程列表
    @GET("api/products/live")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<OnlineLiveListBean> getOnlineLive(@Query("examinationId") int examinationId,
                                                 @Query("pageSize") int pageSize, @Query("currentPage") int currentPage);

    /**
     * Unlike the other two, identifies the user by adminKey and uid rather than token. last is a
     * primitive int, so it is always in the query.
     */
    @GET("api/user/products/live")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<OnlineLiveBean> getMyOnlineLive(@Query("adminKey") String adminKey, @Query("uid")
            String uid, @Query("origin") String origin, @Query("last") int last);


}
