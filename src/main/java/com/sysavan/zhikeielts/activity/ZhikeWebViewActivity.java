/*
 * Opens the address passed in the URL_EXTRA intent extra in the inherited web view under a fixed
 * title, and destroys that web view before the base class tears down.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;

import com.sysavan.zhikeielts.webview.BaseWebViewActivity;
import com.sysavan.zhikeielts.webview.ZhikeWebViewClient;

public class ZhikeWebViewActivity extends BaseWebViewActivity implements ZhikeWebViewClient.WebViewCallBackListener {

    public static final String URL_EXTRA = "URL_EXTRA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(URL_EXTRA);
        mWebview.loadUrl(url);
        setTitle("斩雅思");
    }

    @Override
    protected void onDestroy() {
        if (mWebview != null)
            mWebview.destroy();
        super.onDestroy();
    }
}
