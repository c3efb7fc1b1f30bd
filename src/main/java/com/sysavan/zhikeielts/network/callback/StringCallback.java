/*
 * Reads the whole response body into a String; string() also consumes and closes the body.
 */
package com.sysavan.zhikeielts.network.callback;

import okhttp3.Response;

/**
 * 以字符串形式返回响应体
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
