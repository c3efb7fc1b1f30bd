/*
 * Keeps at most one of the three state overlays visible, because every public show method goes
 * through showState, which sets all three views on each call. ToolBarActivity calls
 * onCreateStateViews before it adds the page content, so the overlays are found and loading is
 * shown before a subclass's own onCreate code runs.
 */
package com.sysavan.zhikeielts.activity.base;

import android.view.View;

import com.sysavan.zhikeielts.R;

/**
 * 在 ToolBarActivity 上加了内容区的三种状态：加载中、网络错误、无数据。
 * 页面打开时显示加载中，子类加载完后调用 goneLoading()；点网络错误重试调用 refreshData()。
 */
public abstract class BaseActivity extends ToolBarActivity {

    private View mLoadingView;
    private View mNetErrorView;
    private View mNoDataView;

    @Override
    void onCreateStateViews() {
        mLoadingView = findViewById(R.id.base_loading);
        mNetErrorView = findViewById(R.id.base_net_error);
        mNoDataView = findViewById(R.id.base_no_data);
        // The error overlay is the retry button: tapping it hands control to the subclass's
        // refreshData.
        mNetErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        // Every page starts in the loading state until the subclass calls goneLoading or another
        // state method.
        showLoading();
    }

    /**
     * 重新加载数据 (网络错误时点击重试)
     */
    public abstract void refreshData();

    public void showLoading() {
        showState(mLoadingView);
    }

    public void goneLoading() {
        showState(null);
    }

    public void showNetError() {
        showState(mNetErrorView);
    }

    public void showNoData() {
        showState(mNoDataView);
    }

    /**
     * 只显示给定的状态视图，null 时全部隐藏，露出内容
     */
    private void showState(View state) {
        // A view that matches none of the three fields, as null does, hides all of them.
        mLoadingView.setVisibility(state == mLoadingView ? View.VISIBLE : View.GONE);
        mNetErrorView.setVisibility(state == mNetErrorView ? View.VISIBLE : View.GONE);
        mNoDataView.setVisibility(state == mNoDataView ? View.VISIBLE : View.GONE);
    }
}
