package com.sysavan.zhikeielts;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.sysavan.zhikeielts.activity.LoginActivity;
import com.sysavan.zhikeielts.activity.RegisterActivity;
import com.sysavan.zhikeielts.activity.RegisterSetPwdActivity;
import com.sysavan.zhikeielts.activity.WebAgreementActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** From the login screen: register, read the SMS code, check it, set a password; then log in. */
    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_register).performClick();
        Activity register = top();
        assertTrue(register instanceof RegisterActivity);

        // 用户协议
        register.findViewById(R.id.tv_agreement).performClick();
        Activity agreement = top();
        assertTrue(agreement instanceof WebAgreementActivity);
        assertEquals("file:///android_asset/agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.base_webview)).getLastLoadedUrl());
        agreement.finish();

        type(register, R.id.et_reg_mobile_number, "13800001111");
        register.findViewById(R.id.btn_obtain_code).performClick();
        top();
        String code = server.smsOutbox.get("13800001111");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_reg_code, code);
        register.findViewById(R.id.btn_obtain_next_code).performClick();
        Activity setPwd = top();
        assertTrue(setPwd instanceof RegisterSetPwdActivity);
        assertTrue(register.isFinishing());

        type(setPwd, R.id.et_set_password, "secret1");
        setPwd.findViewById(R.id.btn_login).performClick();
        Activity again = top();
        assertEquals("注册完了，撒欢儿玩吧", ShadowToast.getTextOfLatestToast());
        assertTrue(again instanceof LoginActivity);

        type(again, R.id.et_login_mobile_number, "13800001111");
        type(again, R.id.et_login_psw, "secret1");
        again.findViewById(R.id.btn_login).performClick();
        top();
        assertTrue(ZhikeIeltsAPP.isLogin());
        assertEquals("13800001111", ZhikeIeltsAPP.getNickname());
        assertTrue(again.isFinishing());
    }
}
