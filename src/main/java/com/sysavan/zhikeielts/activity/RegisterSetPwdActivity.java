/*
 * Last step after code verification: the user types a password and the button either registers the
 * account or resets the password, chosen by the resetPwdId extra (1001 registers, any other value
 * resets). The number and code come from intent extras read in initViews. A TextWatcher keeps only
 * ASCII letters and digits, an eye icon switches between masked and plain display, and passwords
 * of 1 to 5 characters are refused with a toast. A reset success is posted as RESETSUCCESS to a
 * main-thread Handler that shows a toast, opens login and finishes, while registration success
 * does the same directly in its callback.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.listener.OnCaptchaListener;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.listener.OnRegisterListener;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.model.PasswordModel;
import com.sysavan.zhikeielts.model.RegisterModel;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.ToastUtils;

/**
 * 设置密码的界面
 */
public class RegisterSetPwdActivity extends BaseActivity {
    private ImageView ivBack;
    private ImageView ivSetPwdRight;
    private EditText etSetPwd;
    private Button btnLogin;

    private RegisterModel registerModel;
    private PasswordModel passwordModel;

    /**
     * Whether the password is currently shown as plain text; flipped after each icon tap.
     */
    private boolean isChecked = false;
    private String mobileNumber;
    private String password;
    private String resetPsw;
    private String captcha;
    private int resetPwdId;

    /**
     * Message code for a successful reset; it is the only value the handler reacts to.
     */
    protected static final int RESETSUCCESS = 1000;

    @Override
    protected int getContentResId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    protected void initTitleBar(HeaderBuilder builder) {
        builder.goneToolbar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneLoading();
        initViews();
        setListener();
    }

    private void initViews() {
        // Defaults to 0 when the extra is absent, which sends the button to the reset path.
        resetPwdId = getIntent().getIntExtra("resetPwdId", 0);
        mobileNumber = getIntent().getStringExtra("mobileNumber");
        captcha = getIntent().getStringExtra("code");
        etSetPwd = (EditText) getViewById(R.id.et_set_password);
        ivSetPwdRight = (ImageView) getViewById(R.id.iv_set_pwd_right);
        btnLogin = (Button) getViewById(R.id.btn_login);
        ivBack = (ImageView) getViewById(R.id.iv_user);
    }

    private void setListener() {
        registerModel = new RegisterModel();
        passwordModel = new PasswordModel();

        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                finish();
            }
        });

        ivSetPwdRight.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // HideReturnsTransformationMethod shows the characters plainly and
                // PasswordTransformationMethod masks them; the icon image is swapped to match.
                if (!isChecked) {
                    ivSetPwdRight.setImageResource(R.mipmap.register_display_sel);
                    etSetPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ivSetPwdRight.setImageResource(R.mipmap.register_display_nor);
                    etSetPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isChecked = !isChecked;
            }
        });

        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // 1001 selects registration; every other value, including the default 0, calls
                // resetPwd.
                if (resetPwdId == 1001) {
                    finishRegister();
                } else {
                    resetPwd();
                }
            }
        });

        etSetPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled whenever the field holds text; length rules are applied
                // only on click.
                if (s.toString().length() == 0) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every character is checked after each change. Any that is not an ASCII letter or
                // digit is deleted, so typing "ab_" leaves "ab" and a pasted "a_b" leaves "ab".
                // Exceptions are swallowed by the empty catch.
                try {
                    for (int i = s.length() - 1; i >= 0; i--) {
                        // Deleting inside afterTextChanged runs the watcher again on the shorter
                        // text, so this bound check keeps charAt within range when the outer loop
                        // resumes.
                        if (i < s.length()) {
                            int mid = s.charAt(i);

                            if ((mid < '0' || mid > '9') && (mid < 'A' || mid > 'Z') && (mid < 'a' || mid > 'z')) {
                                s.delete(i, i + 1);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    private void resetPwd() {
        resetPsw = etSetPwd.getText().toString().trim();
        // Only lengths 1 to 5 are refused: "abc" shows the toast, "abcdef" is sent, and an empty
        // field, which the disabled button normally prevents, is sent as well.
        if (!resetPsw.isEmpty() && resetPsw.length() < 6) {
            ToastUtils.showShort("我不会告诉你密码是大于6位的");
        } else {
            passwordModel.resetPwd(mobileNumber, captcha, resetPsw, new OnCaptchaListener() {
                @Override
                public void success() {
                    // The result goes through the handler, whose RESETSUCCESS case shows the
                    // toast, opens login and finishes this screen.
                    Message msg = Message.obtain();
                    msg.what = RESETSUCCESS;
                    handler.sendMessage(msg);
                }

                @Override
                public void fail() {
                    ToastUtils.showShort("网络错误");
                }
            });
        }
    }


    private void finishRegister() {
        password = etSetPwd.getText().toString().trim();
        if (!password.isEmpty() && password.length() < 6) {
            ToastUtils.showShort("我不会告诉你密码是大于6位的");
        } else {
            // registPost gets the mobile number as both first and third argument with the typed
            // password between; failure only shows a toast and leaves the screen open.
            registerModel.registPost(mobileNumber, password, mobileNumber, new OnRegisterListener() {
                @Override
                public void registSuccess() {
                    //CPS注册监测
                    CpsModel.cpsSimple("斩雅思用户注册", "", "", "");
                    // After the CPS event is recorded, the user is sent to login and this screen
                    // closes.
                    ToastUtils.showShort("注册完了，撒欢儿玩吧");
                    LaunchOperate.openLoginActivity(RegisterSetPwdActivity.this);
                    finish();
                }

                @Override
                public void registFail() {
                    ToastUtils.showShort("注册失败，请重试！");
                }
            });
        }
    }

    /**
     * Built during construction, so it handles messages on the thread that created the activity;
     * codes other than RESETSUCCESS are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESETSUCCESS:
                    Toast.makeText(RegisterSetPwdActivity.this, "新的通关口令已生效，速速试用吧", Toast.LENGTH_LONG).show();
                    LaunchOperate.openLoginActivity(RegisterSetPwdActivity.this);
                    finish();
                    break;
            }
        }
    };

    @Override
    public void refreshData() {

    }
}
