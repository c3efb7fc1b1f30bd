/*
 * Runs the phone-number and password login screen. The login button is enabled once both fields
 * hold text. Submitting checks the input, shows a loading dialog that can't be cancelled, and
 * posts the account, password and group as a form on an IO thread. The reply comes back on the
 * main thread. A reply code of "0" stores the login through ZhikeIeltsAPP.login. It then reaches
 * LoginListener.loginSuccess, which runs loginCompleted to register the push ID, check the study
 * target, broadcast "sign" and close. The onLoginListener field is set by loadDataPost before each
 * request and is read by the reply callbacks.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.ResponseLoginBean;
import com.sysavan.zhikeielts.bean.StudyTargetBean;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.listener.OnLoginListener;
import com.sysavan.zhikeielts.network.manager.CommunityRetrofitManager;
import com.sysavan.zhikeielts.network.manager.UserRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.PreferenceUtils;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.widget.LoadingDialog;

import okhttp3.FormBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {

    private EditText etNumber, etPsw;
    private Button btnLogin;
    private TextView tvRegister, tvForgetPwd;
    private LoadingDialog loadingDialog;
    private boolean isFirst;
    private ImageView ivBack;
    /**
     * True only when the "loginState" extra is a positive int: 1 gives true, while 0 or a missing
     * extra (which defaults to -1) gives false.
     */
    private boolean isReturn = false;
    /**
     * Both the register link and the forgot-password link share this guard, so only one of those
     * screens can be opened until onResume sets it back to true.
     */
    private boolean registerBtnClickable = true;
    /**
     * Sent as the "group" field with every login request.
     */
    private final String CGROUP ="C";
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneLoading();
        initViews();
        getIntentData();
        setListener();

        PreferenceUtils.setPrefBoolean(this, "reload", true);
    }

    private void initViews() {
        etNumber = getViewById(R.id.et_login_mobile_number);
        etPsw = getViewById(R.id.et_login_psw);
        btnLogin = getViewById(R.id.btn_login);
        tvRegister = getViewById(R.id.tv_register);
        tvForgetPwd = getViewById(R.id.tv_forget_pwd);
        ivBack = getViewById(R.id.iv_user);


        loadingDialog = new LoadingDialog(this);

    }

    private void getIntentData() {
        Intent intent = getIntent();
        isFirst = intent.getBooleanExtra("isFirst", false);
        // A missing extra falls back to -1, so it counts as not returning.
        isReturn = intent.getIntExtra("loginState", -1) > 0;
        url = intent.getStringExtra("url");
    }

    private void setListener() {
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                finish();
            }
        });
        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                loginByPhoneNum();
            }
        });
        tvRegister.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                registerUser();
            }
        });
        tvForgetPwd.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                forgetUser();
            }
        });
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only when both fields are non-empty. Typing into this
                // field while the password is still empty leaves the button as it was rather than
                // enabling it.
                if (s.length() == 0) {
                    btnLogin.setEnabled(false);
                } else if (s.length() > 0) {
                    String pwdStr = etPsw.getText().toString();
                    if (!TextUtils.isEmpty(pwdStr)) btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the phone field's watcher, with the roles of the two fields swapped.
                if (s.length() == 0) {
                    btnLogin.setEnabled(false);
                } else if (s.length() > 0) {
                    String nicknameStr = etNumber.getText().toString();
                    if (!TextUtils.isEmpty(nicknameStr)) btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset here so that coming back from the register or forgot-password screen allows one
        // more launch.
        registerBtnClickable = true;
        if (loadingDialog != null) loadingDialog.disLoading();
        //登录成功直接关闭界面
        if (ZhikeIeltsAPP.isLogin()) {
            finish();
        }
    }

    private void loginByPhoneNum() {
        // Both values are trimmed before they are checked, so a password of " 12345 " counts as
        // five characters and is rejected by the length check.
        String mobileNumber = etNumber.getText().toString().trim();
        String password = etPsw.getText().toString().trim();
        if (TextUtils.isEmpty(mobileNumber)) {
            ToastUtils.showShort("填完空白项，就让你进入哦");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("填完空白项，就让你进入哦");
        } else if (password.length() < 6) {
            ToastUtils.showShort("我不会告诉你密码是大于6位的");
        } else {
            // The dialog is closed only by LoginListener's loginSuccess or loginFail.
            loadingDialog.showLoadingNoCancel();
            loadDataPost(mobileNumber, password, new LoginListener());
        }

    }

    /**
     * Overwritten by each request, and the callbacks read this field rather than the parameter, so
     * a reply always reports to the listener of the latest request.
     */
    private OnLoginListener onLoginListener;
    private void loadDataPost(final String account, final String password, final OnLoginListener onLoginListener1) {
        this.onLoginListener = onLoginListener1;
        FormBody formBody = new FormBody.Builder()
                .add("account", account)
                .add("password", password)
                .add("group", CGROUP)
                .build();
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // the callbacks may touch views and show toasts.
        UserRetrofitManager.builder().getLogin(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseLoginBean>() {
                    @Override
                    public void call(ResponseLoginBean responseLoginBean) {
                        LogUtils.e(responseLoginBean.toString());
                        responseLoginCompleted(responseLoginBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Every error from the request ends here and goes to loginFail so that the
                        // loading dialog closes.
                        ToastUtils.showShort("网络错误");
                        onLoginListener.loginFail();
                    }
                });

    }

    private void responseLoginCompleted(ResponseLoginBean result) {
        try {
            // The code is compared as a string. If getCode() returns null, the call throws, and
            // the catch below treats it as a failure.
            if(!result.getCode().equals("0")){
                ToastUtils.showShort(result.getMsg());
                onLoginListener.loginFail();
            }else {
                // The login must be stored before loginSuccess runs, because loginCompleted reads
                // the token and the login state.
                ZhikeIeltsAPP.login(result);
                onLoginListener.loginSuccess();
            }
        } catch (Exception e) {
            // loginSuccess is called inside the try, so an exception thrown anywhere in
            // loginCompleted also ends here and reports a failure after the login was stored.
            String noticeMsg = result.getMsg();
            if (!TextUtils.isEmpty(noticeMsg)) {
                ToastUtils.showShort(noticeMsg);
            }
            onLoginListener.loginFail();
            e.printStackTrace();
        }
    }


    @Override
    protected void initTitleBar(HeaderBuilder builder) {
        builder.goneToolbar();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_login_layout;
    }

    @Override
    public void refreshData() {
    }

    private void registerUser() {
        if (registerBtnClickable) {
            registerBtnClickable = false;
            // Opens the register screen with request code 1001. forgetUser opens the same screen
            // with 1002.
            LaunchOperate.openRegisterActivity(this, 1001);
        }
    }

    private void forgetUser() {
        if (registerBtnClickable) {
            registerBtnClickable = false;
            LaunchOperate.openRegisterActivity(this, 1002);
        }
    }

    /**
     * 登录完成
     */
    private void loginCompleted() {
        // Must come after ZhikeIeltsAPP.login, since updateRedId sends the token and
        // isChooseStudyIntent does nothing unless isLogin() is true.
        updateRedId();
        ToastUtils.showShort("登录成功啦，看好你哟");
        isChooseStudyIntent();
        ZhikeIeltsAPP.getMyQianDao();//签到
        // Stops MainActivity's focus handler from showing the sign-in popup; the "sign" broadcast
        // below, with data "1", makes MainActivity's receiver show it instead.
        MainActivity.BROADCAST_SIGN_CONTROL = false;
        //延时一会
        try{
            Thread.sleep(500);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        sendBroadcast(new Intent().setAction("sign").putExtra("data","1"));
        finish();
        if (isReturn) {
            finish();
        }

    }

    void updateRedId() {
        // The JPush registration ID is sent along with the current token. The reply is only
        // logged, so a failure here does not affect the login.
        String devId = JPushInterface.getRegistrationID(this);
        LogUtils.e("registrationId:" + devId);
        FormBody formBody = new FormBody.Builder()
                .add("token", ZhikeIeltsAPP.getToken())
                .add("type", "device")
                .add("examId", "2")
                .add("deviceId", devId)
                .build();
        CommunityRetrofitManager.builder().updateRegistrationId(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object responseLoginBean) {
                        LogUtils.e("更新RegistrationID成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.e("更新RegistrationID失败");
                    }
                });
    }

    /**
     * Both outcomes close the loading dialog, but only success goes on to loginCompleted.
     */
    private class LoginListener implements OnLoginListener {
        @Override
        public void loginSuccess() {
            loadingDialog.disLoading();
            loginCompleted();
        }

        @Override
        public void loginFail() {
            loadingDialog.disLoading();
        }

    }

    void isChooseStudyIntent(){
        if(ZhikeIeltsAPP.isLogin()){
            CommunityRetrofitManager.builder().getUserStudyTarget(ZhikeIeltsAPP.getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<StudyTargetBean>() {
                        @Override
                        public void call(StudyTargetBean studyTargetBean) {
                            // Opens the study target screen with request code 100 only when the
                            // reply code is "0" and no target data came back; any other reply does
                            // nothing.
                            if ("0".equals(studyTargetBean.getCode()) &&
                                    studyTargetBean.getData() == null) {
                                LaunchOperate.openStudyTarget1Activity(LoginActivity.this,
                                        100);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ToastUtils.showShort("网络错误，请稍后再试");
                        }
                    });
        }
    }
}
