/*
 * A WebViewClient that keeps the default behaviour for page start, finish and error. It then
 * passes each event and its URL to the single WebViewCallBackListener given at construction.
 */
package com.sysavan.zhikeielts.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 把页面的开始、完成、出错告诉页面所在的 Activity
 */
public class ZhikeWebViewClient extends WebViewClient {

    /**
     * Must be non-null, because every callback calls it without a check.
     */
    private final WebViewCallBackListener mListener;

    public ZhikeWebViewClient(WebViewCallBackListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mListener.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mListener.onPageFinished(url);
    }

    /**
     * Uses the older error callback; the listener receives only the failing URL, not the error
     * code or description.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mListener.onReceivedError(failingUrl);
    }

    public interface WebViewCallBackListener {
        void onPageStarted(String url);

        void onPageFinished(String url);

        void onReceivedError(String url);
    }
}
