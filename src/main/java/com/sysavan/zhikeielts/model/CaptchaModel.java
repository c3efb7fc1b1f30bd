/*
 * Sends the two verification-code requests used by the account screens: asking the server to send
 * a code to a phone, and checking a code the user typed. Each request is built as a form body,
 * runs on the Rx io scheduler, and is handled back on the Android main thread, where the result
 * goes to the caller's OnCaptchaListener. The Context given at construction is only used to open
 * the login or register screen when the server's message says the phone is already registered or
 * unknown. No state changes between calls.
 */
package com.sysavan.zhikeielts.model;

import android.content.Context;
import android.text.TextUtils;

import com.sysavan.zhikeielts.bean.CheckCaptcha;
import com.sysavan.zhikeielts.bean.DataCodeMsg;
import com.sysavan.zhikeielts.listener.OnCaptchaListener;
import com.sysavan.zhikeielts.network.manager.UserRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.ToastUtils;

import okhttp3.FormBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @方法名：获取验证码验证
 */

public class CaptchaModel {

    /**
     * Used only to open the login or register screen from inside a response callback, and held for
     * as long as this model lives.
     */
    private Context mContext;

    public CaptchaModel(Context context) {
        this.mContext = context;
    }

    /**
     * Form field names shared by both requests. The value sent under the type field is NEW_TYPE or
     * RESET_TYPE below.
     */
    private final String OBTAIN_TYPE = "type";
    private final String PHONE = "phone";
    private final String CAPTCHA = "captcha";

    public final String NEW_TYPE = "new";  //注册时获取验证码类型
    public final String RESET_TYPE = "reset"; //找回密码时获取验证码类型

    //获取验证码
    public void obtainCaptchaPost(int requestCode, String phone, final OnCaptchaListener listener) {

        // Only 1001 (registration) and 1002 (password reset) send anything. Any other requestCode
        // returns without contacting the server or calling the listener.
        switch (requestCode) {
            case 1001:
                FormBody formBody = new FormBody.Builder()
                        .add(OBTAIN_TYPE, NEW_TYPE)
                        .add(PHONE, phone)
                        .build();


                UserRetrofitManager.builder().getCaptch(formBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<DataCodeMsg>() {
                            @Override
                            public void call(DataCodeMsg dataCodeMsg) {
                                // Only the exact code "0" calls success(). Any other code,
                                // including a missing one, logs the reply and may show a toast,
                                // but calls neither success() nor fail().
                                if (!TextUtils.isEmpty(dataCodeMsg.getCode()) && TextUtils.equals(dataCodeMsg.getCode(), "0")) {
                                    listener.success();
                                } else {
                                    LogUtils.e(dataCodeMsg.toString());
                                    if (!TextUtils.isEmpty(dataCodeMsg.getMsg())) {
                                        // When the message says the phone is already registered,
                                        // the user is told to log in and the login screen is
                                        // opened, instead of showing the server text.
                                        if (dataCodeMsg.getMsg().equals("手机已存在")) {
                                            ToastUtils.showShort("该手机号已注册智课网，请使用智课网账号登录");
                                            LaunchOperate.openLoginActivity(mContext);
                                        } else {
                                            ToastUtils.showShort(dataCodeMsg.getMsg());
                                        }

                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Only an error from the request itself reaches fail(). A server
                                // reply with a non-zero code never does.
                                listener.fail();
                                LogUtils.e(throwable.getMessage());
                            }
                        });

                break;
            // Same request, but with the reset type, used when recovering a password. The reply is
            // checked in a different order, as the comment inside explains.
            case 1002:
                FormBody formBody1 = new FormBody.Builder()
                        .add(OBTAIN_TYPE, RESET_TYPE)
                        .add(PHONE, phone)
                        .build();


                UserRetrofitManager.builder().getCaptch(formBody1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<DataCodeMsg>() {
                            @Override
                            public void call(DataCodeMsg dataCodeMsg) {
                                // The two exact message texts below are handled first. After that,
                                // only code "0" counts as success; any other code shows the server
                                // message if there is one, without calling the listener.
                                LogUtils.e(dataCodeMsg.toString());
                                if (!TextUtils.isEmpty(dataCodeMsg.getMsg())) {
                                    if (dataCodeMsg.getMsg().equals("用户不存在")) {
                                        ToastUtils.showShort("该手机号未注册，请前往注册");
                                        // An unknown phone opens the register screen with request
                                        // code 1001, the same value this method uses for
                                        // registration codes.
                                        LaunchOperate.openRegisterActivity(mContext, 1001);
                                        return;
                                    }
                                    if (dataCodeMsg.getMsg().equals("获取失败，请稍后重试")) {
                                        ToastUtils.showShort("获取失败，请稍后重试");
                                        return;
                                    }
                                }
                                if (!TextUtils.equals(dataCodeMsg.getCode(), "0")) {
                                    if (!TextUtils.isEmpty(dataCodeMsg.getMsg())) {
                                        ToastUtils.showShort(dataCodeMsg.getMsg());
                                    }
                                    return;
                                }
                                listener.success();

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                listener.fail();
                                LogUtils.e(throwable.getMessage());
                            }
                        });
                break;
        }
    }

    //校验验证码
    public void checkCaptchaPost(String phone, String captcha, final OnCaptchaListener listener) {

        // Sends the phone and the typed code. The server's result flag, not the HTTP reply alone,
        // decides between success() and fail().
        FormBody formBody = new FormBody.Builder()
                .add(PHONE, phone)
                .add(CAPTCHA, captcha)
                .build();

        UserRetrofitManager.builder().getCaptchCheck(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CheckCaptcha>() {
                    @Override
                    public void call(CheckCaptcha checkCaptcha) {
                        LogUtils.e(checkCaptcha.toString());
                        // The reply must carry data, because getData() is dereferenced directly. A
                        // false result flag calls fail().
                        if (checkCaptcha.getData().isResult()) {
                            listener.success();
                        } else {
                            listener.fail();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network error shows a toast but calls neither success() nor fail().
                        ToastUtils.showShort("网络错误");
                    }
                });
    }
}
