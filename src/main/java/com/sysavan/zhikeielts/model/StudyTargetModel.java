/*
 * Sends one step of the study-target form to the server, choosing the fields by a page number
 * passed as a string. Every page sends userId, userPhone and the page number. Page 1 adds the
 * plan, page 2 adds the target score as subject, and page 3 adds the item name, the date, and an
 * optional phone. The reply goes to an OnStudyTargetListener on the main thread.
 */
package com.sysavan.zhikeielts.model;

import android.text.TextUtils;

import com.sysavan.zhikeielts.bean.DataDataBean;
import com.sysavan.zhikeielts.listener.OnStudyTargetListener;
import com.sysavan.zhikeielts.network.manager.CommunityRetrofitManager;
import com.sysavan.zhikeielts.utils.ToastUtils;

import okhttp3.FormBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StudyTargetModel {

    private FormBody body;
    private OnStudyTargetListener studyTargetListener;

    public void commitStudyTarget(String viewPagerPos, String userId, String phone, String studyPlan, String targetScore,
                                  String itemType, String itemPhone, String sign, OnStudyTargetListener listener) {

        this.studyTargetListener = listener;

        // viewPagerPos must be a decimal integer string. Otherwise Integer.parseInt throws
        // NumberFormatException before any request is sent.
        if (Integer.parseInt(viewPagerPos) == 1) {
            body = new FormBody.Builder()
                    .add("userId", userId)
                    .add("plan", studyPlan)
                    .add("userPhone", phone)
                    .add("page", viewPagerPos)
                    .build();

        } else if (Integer.parseInt(viewPagerPos) == 2) {
            body = new FormBody.Builder()
                    .add("userId", userId)
                    .add("subject", targetScore)
                    .add("userPhone", phone)
                    .add("page", viewPagerPos)
                    .build();

        } else if (Integer.parseInt(viewPagerPos) == 3) {
            // An empty or null itemPhone leaves the phone field out entirely instead of sending an
            // empty value.
            if (TextUtils.isEmpty(itemPhone)) {
                body = new FormBody.Builder()
                        .add("userId", userId)
                        .add("name", itemType)
                        .add("date", sign)
                        .add("userPhone", phone)
                        .add("page", viewPagerPos)
                        .build();
            } else {
                body = new FormBody.Builder()
                        .add("userId", userId)
                        .add("name", itemType)
                        .add("phone", itemPhone)
                        .add("date", sign)
                        .add("userPhone", phone)
                        .add("page", viewPagerPos)
                        .build();
            }

        }

        CommunityRetrofitManager.builder().commitStudyTarget(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataDataBean>() {
                    @Override
                    public void call(DataDataBean dataBean) {
                        if (dataBean != null) {
                            // Success needs both code "0" and data equal to the string "true". For
                            // example, code "0" with data "false" goes to commitFail with the
                            // whole reply.
                            if ("0".equals(dataBean.getCode()) && "true".equals(dataBean.getData())) {
                                ToastUtils.showShort("提交成功");
                                studyTargetListener.commitSuccess();
                            } else {
                                studyTargetListener.commitFail(dataBean);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Like a null reply above, a request error calls neither listener method;
                        // only a toast appears.
                        ToastUtils.showShort("网络错误");
                    }
                });
    }


}
