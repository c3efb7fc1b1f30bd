/*
 * Declares order creation as a form-encoded POST and order submission as a PUT keyed by order id
 * in the path.
 */
package com.sysavan.zhikeielts.network.service;

import com.sysavan.zhikeielts.bean.CreateOrder;
import com.sysavan.zhikeielts.bean.SubmitOrderInfo;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Description: 订单
 */

public interface OrderService {
    /**
     * ids and product_amounts are single strings, so several products must already be joined into
     * each string by the caller.
     */
    @Headers("Cache-Control: public, max-age=" + 0)
    @FormUrlEncoded
    @POST("api/mobile/order")
    Observable<CreateOrder> createOrder(@Field("token") String token, @Field("type") String type,
                                        @Field("ids") String ids, @Field("product_amounts") String amounts, @Field("source") String
                                                source);

    /**
     * The caller builds the whole FormBody. A null orderId makes Retrofit throw, because path
     * parameters cannot be null.
     */
    @Headers("Cache-Control: public, max-age=" + 0)
    @PUT("api/mobile/order/{orderId}/submission")
    Observable<SubmitOrderInfo> submitOrder(@Path("orderId") String orderId, @Body FormBody body);

}
