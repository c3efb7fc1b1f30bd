/*
 * Base activity for a WebView page with JavaScript and DOM storage turned on. It turns
 * ZhikeWebViewClient's start, finish and error callbacks into loading, content and network-error
 * states. mPageError carries an error from onReceivedError past onPageFinished, so a failed load
 * keeps the error view showing. refreshData reloads the current page.
 */
package com.sysavan.zhikeielts.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;

/**
 * 网页页面：标题栏 + WebView (mWebview)。加载时显示加载中，出错显示网络错误，点击重试重新加载；
 * 标题跟随 setTitle()。
 */
public abstract class BaseWebViewActivity extends BaseActivity implements ZhikeWebViewClient.WebViewCallBackListener {

    protected WebView mWebview;
    private boolean mPageError;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebview = getViewById(R.id.base_webview);
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The client calls back into this activity, which implements WebViewCallBackListener.
        mWebview.setWebViewClient(new ZhikeWebViewClient(this));
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_base_webview;
    }

    @Override
    protected void initTitleBar(HeaderBuilder builder) {
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Copies the activity title into the header; a null title or a missing header builder
        // leaves the header as it is.
        if (mHeaderBuilder != null && title != null) {
            mHeaderBuilder.setTitle(title.toString());
        }
    }

    @Override
    public void onPageStarted(String url) {
        // Each new load clears the flag, so a retry that succeeds hides the loading view in
        // onPageFinished.
        mPageError = false;
        showLoading();
    }

    @Override
    public void onPageFinished(String url) {
        // After an error, the error view stays up instead of being hidden when the page finishes.
        if (!mPageError) {
            goneLoading();
        }
    }

    @Override
    public void onReceivedError(String url) {
        mPageError = true;
        showNetError();
    }

    @Override
    public void refreshData() {
        mWebview.reload();
    }
}
