/*
 * Inflates a shared frame, places the subclass layout inside its content container, and switches
 * among three overlay views through one helper, so at most one overlay is visible at a time. The
 * views exist only after onCreateView, so the show methods and getViewById must not be called
 * before it runs.
 */
package com.sysavan.zhikeielts.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavan.zhikeielts.R;

/**
 * Fragment 基类。布局 fragment_base：内容容器 (放 getContentResId() 的布局) 加上
 * 加载中、网络错误、无数据三种状态。创建时显示加载中，子类加载完后调用 goneLoading()；
 * 点网络错误重试调用 refreshData()。
 */
public abstract class BaseFragment extends Fragment {

    private View mRootView;
    private View mLoadingView;
    private View mNetErrorView;
    private View mNoDataView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_base, container, false);
        ViewGroup content = (ViewGroup) mRootView.findViewById(R.id.base_fragment_content);
        // With attachToRoot true, the subclass layout is added to the container directly. The call
        // returns the container, so its result is not kept.
        inflater.inflate(getContentResId(), content, true);
        mLoadingView = mRootView.findViewById(R.id.base_fragment_loading);
        mNetErrorView = mRootView.findViewById(R.id.base_fragment_net_error);
        mNoDataView = mRootView.findViewById(R.id.base_fragment_no_data);
        mNetErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        // Every new view starts in the loading state until the subclass calls goneLoading or
        // another show method.
        showLoading();
        return mRootView;
    }

    protected abstract int getContentResId();

    /**
     * 重新加载数据 (网络错误时点击重试)
     */
    public abstract void refreshData();

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) mRootView.findViewById(id);
    }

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
        mLoadingView.setVisibility(state == mLoadingView ? View.VISIBLE : View.GONE);
        mNetErrorView.setVisibility(state == mNetErrorView ? View.VISIBLE : View.GONE);
        mNoDataView.setVisibility(state == mNoDataView ? View.VISIBLE : View.GONE);
    }
}
