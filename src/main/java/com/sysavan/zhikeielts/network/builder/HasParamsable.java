/*
 * Declares two ways to give a request builder parameters: a whole map or one key-value pair.
 */
package com.sysavan.zhikeielts.network.builder;

import java.util.Map;

public interface HasParamsable {
    OkHttpRequestBuilder params(Map<String, String> params);
    OkHttpRequestBuilder addParams(String key, String val);

}
