/*
 * Builds a GET Request from the URL held by the base builder and wraps it in a RequestCall.
 */
package com.sysavan.zhikeielts.network.builder;

import com.sysavan.zhikeielts.network.request.RequestCall;

import okhttp3.Request;

/**
 * GET 请求的构建者
 */
public class GetBuilder extends OkHttpRequestBuilder {

    /**
     * Overridden only to narrow the return type, so chained calls keep GetBuilder.
     */
    @Override
    public GetBuilder url(String url) {
        super.url(url);
        return this;
    }

    /**
     * url 不合法时，这里会抛出 IllegalArgumentException（与 OkHttp 的 Request.Builder 相同）
     */
    @Override
    public RequestCall build() {
        // url() must be called before build(), since mUrl is read here.
        Request request = new Request.Builder()
                .url(mUrl)
                .get()
                .build();
        return new RequestCall(request);
    }
}
