/*
 * Holds the URL shared by the GET and multipart builders; subclasses read mUrl in build() to
 * create their Request.
 */
package com.sysavan.zhikeielts.network.builder;

import com.sysavan.zhikeielts.network.request.RequestCall;

/**
 * 请求构建者的基类：先设置 url，再 build() 得到可执行的 RequestCall。
 */
public abstract class OkHttpRequestBuilder {
    protected String mUrl;

    public OkHttpRequestBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public abstract RequestCall build();
}
