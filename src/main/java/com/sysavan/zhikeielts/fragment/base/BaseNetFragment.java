/*
 * Loads a fragment's data once its view exists, passes results to the subclass, and retries failed
 * HTTP requests. Both onViewCreated and refreshData go through load, which resets the retry
 * counter, shows loading and calls the subclass's loadData. This object can serve as the success
 * action and throwableAction as the error action. On success, call hides loading and passes the
 * data to processData. On HttpException, loadData runs again after 1.5 s, until three failures
 * show the network error.
 */
package com.sysavan.zhikeielts.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import retrofit2.adapter.rxjava.HttpException;

import rx.functions.Action1;

public abstract class BaseNetFragment<T> extends BaseFragment implements Action1<T> {

    private final int mNetWorkTryCount = 3; // 设置重试次数
    /**
     * Counts HTTP failures since the last load, which resets it to 0, so a refresh starts a fresh
     * set of retries.
     */
    private int mNetWorkTryNum = 0; // 获取网络数据重试次数
    protected Action1<Throwable> throwableAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
            processThrowable(throwable);
        }
    };
    /**
     * Built with the no-argument Handler constructor, so it is bound to the thread that creates
     * the fragment and retries run there; the message itself is ignored.
     */
    private Handler mNetTryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadData();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load();
    }

    protected abstract void loadData();

    protected abstract void processData(T data);

    private void load() {
        mNetWorkTryNum = 0;
        showLoading();
        loadData();
    }

    /**
     * 处理异常信息状况
     */
    private void processThrowable(Throwable throwable) {
        if (throwable instanceof HttpException) {
            mNetWorkTryNum++;
            // With a limit of 3, the first and second failures raise the counter to 1 and 2 and
            // schedule a retry, and the third reaches 3 and shows the error, so one load makes at
            // most three loadData calls.
            if (mNetWorkTryNum < mNetWorkTryCount) {
                // 如果可以继续尝试，再次获取数据
                mNetTryHandler.sendEmptyMessageDelayed(0, 1500);
            } else {
                showNetError();
            }
        } else if (throwable instanceof IllegalStateException) {
            // An IllegalStateException shows the empty state straight away, without any retry.
            showNoData();
        } else {
            // Any other throwable type shows the network error.
            showNetError();
        }
    }

    @Override
    public void refreshData() {
        load();
    }

    @Override
    public void call(T t) {
        goneLoading();
        processData(t);
    }
}
