/*
 * Loads the page named by the "url" extra into the inherited web view and uses the "title" extra
 * as the title, both after the base class's onCreate has run.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;

import com.sysavan.zhikeielts.webview.BaseWebViewActivity;

/**
 * 用户协议页面：显示 extra "url" 的页面，标题取 extra "title"
 */
public class WebAgreementActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        mWebview.loadUrl(getIntent().getStringExtra("url"));
    }
}
