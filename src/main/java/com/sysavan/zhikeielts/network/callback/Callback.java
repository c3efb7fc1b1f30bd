/*
 * Defines the three hooks a RequestCall drives: converting a successful response, then delivering
 * either the converted value or the failure.
 */
package com.sysavan.zhikeielts.network.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * RequestCall 的回调基类。parseNetworkResponse 在后台线程执行，onError / onResponse 在主线程执行。
 */
public abstract class Callback<T> {

    /**
     * 把成功（2xx）的响应转换成结果，在后台线程执行
     */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
