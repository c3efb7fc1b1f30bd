/*
 * Registers a new account from a phone number, password and nickname, and tells an
 * OnRegisterListener whether the server accepted it. The form also adds fixed values: group "C",
 * an empty avatar, a fixed detail text, and a source made of "android-" followed by the channel
 * from Utilitys.getChannel().
 */
package com.sysavan.zhikeielts.model;

import com.sysavan.zhikeielts.bean.DataCodeMsg;
import com.sysavan.zhikeielts.listener.OnRegisterListener;
import com.sysavan.zhikeielts.network.manager.UserRetrofitManager;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.utils.Utilitys;

import okhttp3.FormBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RegisterModel {

    private final String CGROUP = "C";
    private final String GROUP = "group";
    private final String SOURCE = "source";
    private final String PHONE = "phone";
    private final String PASSWORD = "password";
    private final String NICKNAME = "nickname";
    private final String AVATAR = "avatar";
    private final String DETAIL = "detail";

    /**
     * Both fields are overwritten on every call, so a reply that arrives after a newer registPost
     * call goes to the newer listener.
     */
    private FormBody body;
    private OnRegisterListener registListener;

    public void registPost(String phone, String password, String nickName, OnRegisterListener listener) {

        registListener = listener;

        body = new FormBody.Builder()
                .add(GROUP, CGROUP)
                .add(SOURCE, "android-" + Utilitys.getChannel())
                .add(PHONE, phone)
                .add(PASSWORD, password)
                .add(NICKNAME, nickName)
                .add(AVATAR, "")
                .add(DETAIL, "斩雅思")
                .build();

        UserRetrofitManager.builder().getRegisterUser(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataCodeMsg>() {
                    @Override
                    public void call(DataCodeMsg registerResultMSG) {
                        LogUtils.e(registerResultMSG.toString());
                        // Only code "0" means the account was created. Any other code, including a
                        // missing one, calls registFail().
                        if ("0".equals(registerResultMSG.getCode())) {
                            registListener.registSuccess();
                        } else {
                            registListener.registFail();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A request error shows a toast only; neither listener method runs.
                        ToastUtils.showShort("网络错误");
                    }
                });
    }


}
