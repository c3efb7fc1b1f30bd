/*
 * Holds app-wide static state: the application context, the logged-in user and today's sign-in
 * figures. init reads the saved login JSON back into sUser, and login and logOut keep memory and
 * SharedPreferences in step. A user counts as logged in only when a non-empty token is present,
 * and the getters return "" or 0 otherwise. getMyQianDao fetches the sign-in state on an IO thread
 * and writes the three public fields on the main thread; failed or unusable replies leave those
 * fields as they were.
 */
package com.sysavan.zhikeielts.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.activity.LoginActivity;
import com.sysavan.zhikeielts.bean.ResponseLoginBean;
import com.sysavan.zhikeielts.bean.charts.MyQianDaoBean;
import com.sysavan.zhikeielts.network.manager.ChartsRetrofitManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 应用的全局状态：Application 的 Context、登录用户 (SharedPreferences 里存登录返回的 JSON，
 * 重启后仍在) 以及今天的签到状态。由 ZhikeIeltsApplication.onCreate 调用 init()。
 * (不能本身继承 Application：静态的 getUserId() 与 ContextWrapper 的 getUserId() 冲突)
 */
public class ZhikeIeltsAPP {

    private static final String PREF_USER = "user";
    private static final String KEY_LOGIN = "login";
    private static final int REQUEST_LOGIN = 1003;

    /**
     * Holds the application context, so no activity is kept alive through this static field.
     */
    private static Context sContext;
    private static ResponseLoginBean sUser;

    // 今天是否已签到 "0" 未签到 "1" 已签到；连续签到天数；当前连续是否中断
    public static String signined;
    public static String uninterruptedDays;
    public static String currentInterruptedFlag;

    private ZhikeIeltsAPP() {
    }

    /**
     * 记下 Application 的 Context，读出上次保存的登录用户
     */
    static void init(Context context) {
        sContext = context.getApplicationContext();
        String json = sContext.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE).getString(KEY_LOGIN, null);
        // With nothing saved, sUser stays null and isLogin() returns false.
        sUser = json == null ? null : new Gson().fromJson(json, ResponseLoginBean.class);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 保存登录用户，修改昵称、头像后也用它保存
     */
    public static void login(ResponseLoginBean user) {
        sUser = user;
        // Memory is updated before apply(), which writes in the background, so isLogin() reflects
        // the new user immediately.
        sContext.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE).edit()
                .putString(KEY_LOGIN, new Gson().toJson(user)).apply();
    }

    public static void logOut() {
        sUser = null;
        // Clears the sign-in fields as well, so the next account does not see the previous user's
        // state.
        signined = null;
        uninterruptedDays = null;
        currentInterruptedFlag = null;
        sContext.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE).edit().remove(KEY_LOGIN).apply();
    }

    public static boolean isLogin() {
        // All three checks must pass; for example, a saved user whose token is "" counts as logged
        // out.
        return sUser != null && sUser.getData() != null && !TextUtils.isEmpty(sUser.getData().getToken());
    }

    /**
     * 已登录返回 true；未登录时打开登录页 (请求码 1003) 并返回 false
     */
    public static boolean isLoginForResult(Activity activity) {
        if (isLogin()) {
            return true;
        }
        // Starts the login screen and returns false straight away; the login result comes back
        // later in the activity's onActivityResult.
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_LOGIN);
        return false;
    }

    /**
     * 登录时保存的对象，改动后用 login() 保存
     */
    public static ResponseLoginBean getUser() {
        return sUser;
    }

    public static String getToken() {
        // Checking isLogin() first avoids dereferencing a null user or data object.
        return isLogin() ? sUser.getData().getToken() : "";
    }

    public static int getUserId() {
        return isLogin() ? sUser.getData().getId() : 0;
    }

    public static String getNickname() {
        return isLogin() ? sUser.getData().getNickname() : "";
    }

    public static String getPhone() {
        return isLogin() ? sUser.getData().getPhone() : "";
    }

    public static String getAvatar() {
        return isLogin() ? sUser.getData().getAvatar() : "";
    }

    /**
     * 取今天的签到状态，填入 signined / uninterruptedDays / currentInterruptedFlag
     */
    public static void getMyQianDao() {
        if (!isLogin()) {
            return;
        }
        // Returns early when logged out, as the call needs the token. The request runs on the IO
        // scheduler and the callback runs on the main thread, so the static fields are always
        // written on the main thread.
        ChartsRetrofitManager.builder().getMyQianDao(2, getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MyQianDaoBean>() {
                    @Override
                    public void call(MyQianDaoBean bean) {
                        // The fields change only when code is "0" and data is present; any other
                        // reply, or an error, leaves the previous values in place.
                        if (bean != null && "0".equals(bean.getCode()) && bean.getData() != null) {
                            signined = bean.getData().getSignined();
                            uninterruptedDays = bean.getData().getUninterruptedDays();
                            currentInterruptedFlag = bean.getData().getCurrentInterruptedFlag();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
