/*
 * Runs one network load cycle per page. load() resets the retry counter, shows loading and calls
 * the subclass's loadData(); the request then reports to call() on success or to throwableAction
 * on failure. processThrowable sorts the failures: an HttpException is retried by a delayed
 * Handler message, an IllegalStateException shows the no-data view, and anything else shows the
 * network error. Pending retries are dropped in onDestroy so that loadData is not called after the
 * page is gone.
 */
package com.sysavan.zhikeielts.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;


import retrofit2.adapter.rxjava.HttpException;

import rx.functions.Action1;

/**
 * 网络数据页面：自身即是请求成功的回调 (subscribe(this, throwableAction))，
 * onCreate 之后显示加载中并调用 loadData()；数据到达时隐藏加载中再交给 processData()。
 */
public abstract class BaseNetActivity<T> extends BaseActivity implements Action1<T> {

    // HttpException 时最多再试两次，间隔 1.5 秒，第三次失败显示网络错误
    private final int mNetWorkTryCount = 3;
    /**
     * Counts HTTP failures since the last load(); only load() resets it, so a retry tap starts
     * again from zero.
     */
    private int mNetWorkTryNum = 0;

    protected Action1<Throwable> throwableAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
            processThrowable(throwable);
        }
    };

    /**
     * A retry calls loadData directly without resetting the counter, so automatic retries keep
     * adding to the same count.
     */
    private Handler mNetTryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because showLoading needs the state views that the base
        // classes find there.
        load();
    }

    protected abstract void loadData();

    protected abstract void processData(T data);

    private void load() {
        mNetWorkTryNum = 0;
        showLoading();
        loadData();
    }

    private void processThrowable(Throwable throwable) {
        if (throwable instanceof HttpException) {
            mNetWorkTryNum++;
            // Failure 1 gives 1 < 3 and a retry after 1500 ms, failure 2 gives 2 < 3 and another
            // retry, and failure 3 gives 3, which shows the error, so there are three attempts in
            // all.
            if (mNetWorkTryNum < mNetWorkTryCount) {
                mNetTryHandler.sendEmptyMessageDelayed(0, 1500);
            } else {
                showNetError();
            }
        } else if (throwable instanceof IllegalStateException) {
            showNoData();
        } else {
            // 连不上服务器、超时等，以及其他异常
            showNetError();
        }
    }

    @Override
    public void refreshData() {
        load();
    }

    @Override
    public void call(T t) {
        // Hiding loading first lets processData switch to showNoData or showNetError; in the
        // reverse order, goneLoading would hide that state again.
        goneLoading();
        processData(t);
    }

    @Override
    protected void onDestroy() {
        // Removes queued retry messages so that no loadData call reaches a destroyed activity.
        mNetTryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
