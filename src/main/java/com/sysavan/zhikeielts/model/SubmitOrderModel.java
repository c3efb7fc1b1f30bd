/*
 * Submits an order for one item with the chosen bank type and passes the returned order data to a
 * SubmitOrderListener. The token and bankType go in the form body, while itemId is passed to the
 * request separately. The reply is handled on the main thread.
 */
package com.sysavan.zhikeielts.model;

import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.SubmitOrderInfo;
import com.sysavan.zhikeielts.network.manager.OrderRetrofitManager;
import com.sysavan.zhikeielts.utils.ToastUtils;

import okhttp3.FormBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SubmitOrderModel {


    public void submitOrder(String itemId, String backType, final SubmitOrderListener listener) {

        FormBody formBody = new FormBody.Builder()
                .add("token", ZhikeIeltsAPP.getToken())
                .add("bankType", backType)
                .build();

        OrderRetrofitManager.builder().submitOrder(itemId, formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SubmitOrderInfo>() {
                    @Override
                    public void call(SubmitOrderInfo submitOrderInfo) {
                        // The status code decides the outcome. On "0", the returned data is tagged
                        // with the same bank type before it is passed on, and that bank type is
                        // also given as payType.
                        if ("0".equals(submitOrderInfo.getStatus().getCode())) {
                            ToastUtils.showShort("订单提交成功...");
                            SubmitOrderInfo.DataBean data = submitOrderInfo.getData();
                            data.setBankType(backType);
                            listener.success(data, backType);
                        } else {
                            ToastUtils.showShort("提交订单出错");
                            listener.failed();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showShort("网络状况不佳,请稍后重试");
                        listener.failed();
                    }
                });
    }

    /**
     * Every reply or request error ends in one of these two calls, each after a toast.
     */
    public interface SubmitOrderListener {
        void success(SubmitOrderInfo.DataBean dataBean, String payType);

        void failed();
    }
}
