/*
 * Resets a user's password using a phone number, the verification code sent to it and the new
 * password, and reports the result through an OnCaptchaListener. The form always carries group
 * "C". The request runs on the io scheduler, and the reply is handled on the main thread.
 */
package com.sysavan.zhikeielts.model;

import com.sysavan.zhikeielts.bean.DataCodeMsg;
import com.sysavan.zhikeielts.listener.OnCaptchaListener;
import com.sysavan.zhikeielts.network.manager.UserRetrofitManager;
import com.sysavan.zhikeielts.utils.LogUtils;

import okhttp3.FormBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PasswordModel {

    private final String GROUP = "group";
    private final String CGROUP = "C";
    private final String PHONE = "phone";
    private final String CAPTCHA = "captcha";
    private final String PASSWORD = "password";

    //找回密码
    public void resetPwd(String phone, String captcha, String password, final OnCaptchaListener listener) {
        FormBody formBody = new FormBody.Builder()
                .add(GROUP, CGROUP)
                .add(PHONE, phone)
                .add(CAPTCHA, captcha)
                .add(PASSWORD, password)
                .build();

        UserRetrofitManager.builder().getResetPwdUser(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataCodeMsg>() {
                    @Override
                    public void call(DataCodeMsg registerResultMSG) {
                        LogUtils.e(registerResultMSG.toString());
                        // Only code "0" counts as success. Any other code, a missing code, or a
                        // request error ends in fail(), so every reply or error reaches the
                        // listener.
                        if ("0".equals(registerResultMSG.getCode())) {
                            listener.success();
                        } else {
                            listener.fail();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.fail();
                    }
                });
    }
}
