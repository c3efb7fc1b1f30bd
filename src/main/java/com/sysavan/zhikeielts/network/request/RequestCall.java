/*
 * Sends one prepared OkHttp request asynchronously and routes the outcome to a Callback. execute()
 * enqueues the request on the shared client. On the OkHttp worker thread, the response is first
 * checked for cancellation and then for HTTP status. Only after both checks pass does
 * parseNetworkResponse run. Exceptions thrown while parsing, like network failures, end in
 * onError. cancel() acts on the Call stored by the latest execute().
 */
package com.sysavan.zhikeielts.network.request;

import android.os.Handler;
import android.os.Looper;

import com.sysavan.zhikeielts.network.ZhikeOkHttpClient;
import com.sysavan.zhikeielts.network.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次可执行的请求。execute() 异步发出请求：响应在后台线程由回调解析（如写入文件），
 * 结果和错误都切回主线程交给回调。
 */
public class RequestCall {
    private final Request mRequest;
    /**
     * Set only by execute(), so it stays null until then and cancel() before execute() does
     * nothing.
     */
    private Call mCall;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public <T> void execute(final Callback<T> callback) {
        // Built on the main looper, so the posts below run on the UI thread whatever thread
        // execute() is called from.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mCall = ZhikeOkHttpClient.getOkHttpClient().newCall(mRequest);
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(mainHandler, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A cancel that lands after the response arrived is still reported as an error
                    // rather than parsed.
                    if (call.isCanceled()) {
                        sendError(mainHandler, callback, call, new IOException("Canceled"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendError(mainHandler, callback, call, new IOException("request failed, response's code is: " + response.code()));
                        return;
                    }
                    T result = callback.parseNetworkResponse(response);
                    sendResponse(mainHandler, callback, result);
                } catch (Exception e) {
                    sendError(mainHandler, callback, call, e);
                } finally {
                    // Runs after parsing, so parseNetworkResponse must finish reading the body
                    // before it returns.
                    response.body().close();
                }
            }
        });
    }

    /**
     * 取消请求；正在进行的请求会以 onError 结束
     */
    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    private static <T> void sendError(Handler mainHandler, final Callback<T> callback, final Call call, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }

    private static <T> void sendResponse(Handler mainHandler, final Callback<T> callback, final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }
}
