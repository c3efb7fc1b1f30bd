/*
 * Robolectric tests that drive the account screens through their widgets against the inherited
 * server object: registering with an SMS code, logging in and out on the My tab, the study-target
 * steps, resetting a password, and the refusal messages for bad input. Each step clicks or types,
 * then calls top() before looking at the screen that should now be in front. Outcomes are checked
 * through the latest toast, ZhikeIeltsAPP's login state and the server's users, tokens and SMS
 * outbox. finishFor hands results back between study-target steps by hand.
 */
package com.sysavan.zhikeielts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sysavan.zhikeielts.activity.LoginActivity;
import com.sysavan.zhikeielts.activity.MainActivity;
import com.sysavan.zhikeielts.activity.RegisterActivity;
import com.sysavan.zhikeielts.activity.RegisterSetPwdActivity;
import com.sysavan.zhikeielts.activity.StudyTarget1Activity;
import com.sysavan.zhikeielts.activity.StudyTarget2Activity;
import com.sysavan.zhikeielts.activity.StudyTarget3Activity;
import com.sysavan.zhikeielts.activity.WebAgreementActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.PreferenceUtils;
import com.sysavan.zhikeielts.utils.TimeUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase {

    /** Taps a view as a person would, not within the 500 ms the app's click listener ignores. */
    private static void tap(View v) throws InterruptedException {
        Thread.sleep(600);
        v.performClick();
    }

    /**
     * Sets the text in one call; watchers on the field still see the change, and the enabled state
     * checked in loginRefusals depends on that.
     */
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
        // Closes the agreement screen before typing into the register screen below it.
        agreement.finish();

        type(register, R.id.et_reg_mobile_number, "13800001111");
        register.findViewById(R.id.btn_obtain_code).performClick();
        top();
        // The code comes from the server's outbox rather than the screen, the way a user reads it
        // from an SMS.
        String code = server.smsOutbox.get("13800001111");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_reg_code, code);
        register.findViewById(R.id.btn_obtain_next_code).performClick();
        Activity setPwd = top();
        assertTrue(setPwd instanceof RegisterSetPwdActivity);
        // Moving on to the password step also finishes the register screen.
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
        // The account was registered without a nickname, and the nickname after login equals the
        // phone number entered.
        assertEquals("13800001111", ZhikeIeltsAPP.getNickname());
        assertTrue(again.isFinishing());
    }

    /** The My tab of a main screen whose guide was seen before; the controller plays the device's part. */
    private ActivityController<MainActivity> mainOnMyTab() throws Exception {
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "splash", true);
        // setup() takes the activity through create, start and resume; because the controller
        // built it directly, it is added by hand to AppStart.STACK, the list finishFor walks.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        AppStart.STACK.add(main.get());
        main.get().findViewById(R.id.tab_rb_3).performClick();
        top();
        return main;
    }

    /** Taps the name on the logged-out My tab, logs in there and comes back to the main screen. */
    private void logInFromMyTab(ActivityController<MainActivity> main, String phone, String password)
            throws Exception {
        main.get().findViewById(R.id.tv_my_sign).performClick();
        Activity login = top();
        assertTrue(login instanceof LoginActivity);
        // Pausing here and resuming at the end brackets the login visit, so the name checks that
        // follow see what main shows after onResume runs again.
        main.pause();
        type(login, R.id.et_login_mobile_number, phone);
        type(login, R.id.et_login_psw, password);
        login.findViewById(R.id.btn_login).performClick();
        Activity target = top();
        assertTrue(login.isFinishing());
        // 新用户还没有学习目标：登录后先问目标，这里跳过三步
        assertTrue(target instanceof StudyTarget1Activity);
        target.findViewById(R.id.skip_one).performClick();
        top().findViewById(R.id.skip_two).performClick();
        Activity third = top();
        third.findViewById(R.id.skip_three).performClick();
        // Carries the third step's result back through steps two and one before main resumes.
        finishFor(third);
        main.resume();
        top();
    }

    /** Hands a step's result to the step that opened it, as the device does when a step closes. */
    private static void finishFor(Activity closed) throws Exception {
        // Walks from the closed screen towards the bottom of the stack, giving each finishing
        // child's result to its parent. It stops at a child that is still open or at a parent that
        // is not step one or two. With main, step 1, step 2, step 3 and step 3 finishing: i = 3
        // delivers to step 2, i = 2 delivers to step 1 if step 2 has finished, and i = 1 stops
        // because main is not a target step.
        for (int i = AppStart.STACK.indexOf(closed); i > 0; i--) {
            Activity child = AppStart.STACK.get(i);
            Activity parent = AppStart.STACK.get(i - 1);
            if (!child.isFinishing() || !(parent instanceof StudyTarget1Activity
                    || parent instanceof StudyTarget2Activity)) {
                break;
            }
            // receiveResult runs the parent's onActivityResult with the child's result code and
            // data, and a parent that finishes in response is then handled by the next pass of the
            // loop.
            shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), shadowOf(child).getResultCode(),
                    shadowOf(child).getResultIntent());
        }
        AppStart.settle();
    }

    /** Two accounts in turn on one device: each sees its own name; log out brings back the logged-out tab. */
    @Test
    public void logInShowsOwnNameAndLogOutReturnsToLoggedOutTab() throws Exception {
        // Two accounts with different names, so stale data from the first would show up after
        // switching.
        server.newUser("13900002222", "first22", "李雷");
        server.newUser("13900003333", "second33", "韩梅梅");
        ActivityController<MainActivity> main = mainOnMyTab();
        View tab = main.get().getWindow().getDecorView();
        assertTrue(texts(tab).contains("登录"));
        // The logout button is hidden while logged out.
        assertFalse(main.get().findViewById(R.id.tv_login_out).isShown());

        logInFromMyTab(main, "13900002222", "first22");
        assertTrue(texts(tab).contains("李雷"));
        JsonObject first = server.usersByPhone.get("13900002222");
        // The login request sent the device's push registration ID, and the server stored it as
        // the user's deviceId.
        assertEquals(JPushInterface.getRegistrationID(main.get()), first.get("deviceId").getAsString());
        assertTrue(texts(tab).contains("签到"));

        main.get().findViewById(R.id.tv_login_out).performClick();
        assertTrue(top() instanceof LoginActivity);
        assertFalse(ZhikeIeltsAPP.isLogin());
        top().finish();
        // Finishes the login screen and runs main's onResume again, so the tab's texts are checked
        // after the logged-out refresh.
        main.pause().resume();
        top();
        assertFalse(texts(tab).contains("李雷"));
        assertTrue(texts(tab).contains("登录"));
        assertFalse(main.get().findViewById(R.id.tv_login_out).isShown());

        logInFromMyTab(main, "13900003333", "second33");
        assertTrue(texts(tab).contains("韩梅梅"));
        // The second account must not still show the first account's name.
        assertFalse(texts(tab).contains("李雷"));
    }

    /** Login asks a new user for a study target; the three steps land on the server and it is not asked again. */
    @Test
    public void studyTargetStepsAreStoredOnTheServer() throws Exception {
        login("13700004444", "target44");
        Activity first = top();
        assertTrue(first instanceof StudyTarget1Activity);
        // Picking a score moves straight on to step two.
        tap(first.findViewById(R.id.tv_score_65));
        Activity second = top();
        assertTrue(second instanceof StudyTarget2Activity);

        tap(second.findViewById(R.id.tv_ok));
        // Confirming with no subject ticked is refused with a toast and stays on step two.
        assertEquals("请至少选择一个科目", ShadowToast.getTextOfLatestToast());
        ((CheckBox) second.findViewById(R.id.cb_read)).setChecked(true);
        ((CheckBox) second.findViewById(R.id.cb_write)).setChecked(true);
        tap(second.findViewById(R.id.tv_ok));
        Activity third = top();
        assertTrue(third instanceof StudyTarget3Activity);
        // Step three prefills the phone field with the phone used to log in.
        assertEquals("13700004444", ((EditText) third.findViewById(R.id.et_usertel)).getText().toString());

        tap(third.findViewById(R.id.tv_yuyue));
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(third, R.id.et_username, "王芳");
        ((TextView) third.findViewById(R.id.tv_yuyuetime)).setText("2030.05.01  19:30");
        tap(third.findViewById(R.id.tv_yuyue));
        top();
        assertTrue(third.isFinishing());
        finishFor(third);
        // finishFor must leave all three steps finishing.
        assertTrue(first.isFinishing() && second.isFinishing());

        // Each submitted field is stored under the user's intention object; the values are
        // compared exactly as the screens send them.
        JsonObject target = server.usersByPhone.get("13700004444").getAsJsonObject("intention");
        assertEquals("2", target.get("plan").getAsString());
        assertEquals("6,7", target.get("subject").getAsString());
        assertEquals("王芳", target.get("name").getAsString());
        assertEquals("13700004444", target.get("phone").getAsString());
        assertEquals(TimeUtil.date2TimeStamp("2030.05.01  19:30"), target.get("date").getAsString());

        // 已有目标：下次登录不再询问
        ZhikeIeltsAPP.logOut();
        login("13700004444", "target44");
        assertTrue(ZhikeIeltsAPP.isLogin());
        // Logging in again lands somewhere other than step one.
        assertFalse(top() instanceof StudyTarget1Activity);
    }

    /** Forgot password: the reset code from the outbox sets a new password; the old one is refused after. */
    @Test
    public void resetPasswordWithSmsCode() throws Exception {
        server.newUser("13600005555", "oldpass5", "Lucy");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        tap(login.findViewById(R.id.tv_forget_pwd));
        Activity reset = top();
        // Forgot-password reuses the register screen, told apart only by its title.
        assertTrue(reset instanceof RegisterActivity);
        assertEquals("找回密码", ((TextView) reset.findViewById(R.id.tv_title)).getText().toString());

        type(reset, R.id.et_reg_mobile_number, "13600005555");
        tap(reset.findViewById(R.id.btn_obtain_code));
        top();
        type(reset, R.id.et_reg_code, server.smsOutbox.get("13600005555"));
        tap(reset.findViewById(R.id.btn_obtain_next_code));
        Activity setPwd = top();
        assertTrue(setPwd instanceof RegisterSetPwdActivity);
        type(setPwd, R.id.et_set_password, "newpass5");
        tap(setPwd.findViewById(R.id.btn_login));
        Activity again = top();
        assertEquals("新的通关口令已生效，速速试用吧", ShadowToast.getTextOfLatestToast());
        assertTrue(again instanceof LoginActivity);

        type(again, R.id.et_login_mobile_number, "13600005555");
        type(again, R.id.et_login_psw, "oldpass5");
        tap(again.findViewById(R.id.btn_login));
        top();
        // After the reset, the old password is refused by the server.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(ZhikeIeltsAPP.isLogin());
        type(again, R.id.et_login_psw, "newpass5");
        tap(again.findViewById(R.id.btn_login));
        top();
        assertTrue(ZhikeIeltsAPP.isLogin());
        assertEquals("Lucy", ZhikeIeltsAPP.getNickname());
    }

    /** The login screen refuses empty fields, a short or wrong password and an unknown phone, with a message. */
    @Test
    public void loginRefusals() throws Exception {
        server.newUser("13500006666", "right666", "Tom");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.et_login_psw, "right666");
        // The button stays disabled while the phone is empty, but spaces enable it; submitting
        // then gives the fill-in toast, so the enabled check counts raw text while submit trims
        // it.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.et_login_mobile_number, "   ");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        tap(login.findViewById(R.id.btn_login));
        assertEquals("填完空白项，就让你进入哦", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_mobile_number, "13500006666");
        type(login, R.id.et_login_psw, "right");
        // A five-character password gets the length message with no top() call, unlike the
        // server-checked cases below.
        tap(login.findViewById(R.id.btn_login));
        assertEquals("我不会告诉你密码是大于6位的", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_psw, "wrong666");
        tap(login.findViewById(R.id.btn_login));
        top();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_mobile_number, "13500007777");
        type(login, R.id.et_login_psw, "right666");
        tap(login.findViewById(R.id.btn_login));
        top();
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(ZhikeIeltsAPP.isLogin());
        assertFalse(login.isFinishing());
        // No failed attempt left a token on the server.
        assertTrue(server.usersByToken.isEmpty());
    }

    /** Register refusals: a wrong code, an empty code, an empty password, and a phone that has an account. */
    @Test
    public void registerRefusals() throws Exception {
        server.newUser("13400008888", "taken888", "Jim");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        tap(login.findViewById(R.id.tv_register));
        Activity register = top();

        type(register, R.id.et_reg_mobile_number, "13400009999");
        tap(register.findViewById(R.id.btn_obtain_code));
        top();
        String code = server.smsOutbox.get("13400009999");
        // Picks a code that always differs from the one actually sent.
        type(register, R.id.et_reg_code, code.equals("000000") ? "111111" : "000000");
        tap(register.findViewById(R.id.btn_obtain_next_code));
        top();
        assertEquals("验证码错误，开始怀疑你是机器人", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        type(register, R.id.et_reg_code, "");
        // An empty code is refused with a toast, and no top() call follows.
        tap(register.findViewById(R.id.btn_obtain_next_code));
        assertEquals("您有未完善的信息，请填写好后再提交", ShadowToast.getTextOfLatestToast());

        // 密码留空：服务器拒绝，账号没有建成
        type(register, R.id.et_reg_code, code);
        tap(register.findViewById(R.id.btn_obtain_next_code));
        Activity setPwd = top();
        // The password field is left empty; the server refuses and no account is created.
        tap(setPwd.findViewById(R.id.btn_login));
        top();
        assertEquals("注册失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertFalse(setPwd.isFinishing());
        assertFalse(server.usersByPhone.containsKey("13400009999"));

        // 已注册的手机号：提示后转到登录
        setPwd.finish();
        // Opens a fresh register screen from the login screen through LaunchOperate.
        LaunchOperate.openRegisterActivity(login, 1001);
        Activity second = top();
        type(second, R.id.et_reg_mobile_number, "13400008888");
        tap(second.findViewById(R.id.btn_obtain_code));
        assertTrue(top() instanceof LoginActivity);
        assertEquals("该手机号已注册智课网，请使用智课网账号登录", ShadowToast.getTextOfLatestToast());
        // A phone that already has an account is sent to login, and no code is sent to it.
        assertFalse(server.smsOutbox.containsKey("13400008888"));
    }

    /** Reset refusals: a phone with no account is sent to register; an empty new password is refused. */
    @Test
    public void resetRefusals() throws Exception {
        server.newUser("13300005678", "keepit78", "Kate");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Activity reset = top();
        type(reset, R.id.et_reg_mobile_number, "13300001234");
        reset.findViewById(R.id.btn_obtain_code).performClick();
        Activity register = top();
        assertEquals("该手机号未注册，请前往注册", ShadowToast.getTextOfLatestToast());
        // The reset screen opens a separate screen titled for registering, and no code is sent.
        assertTrue(register instanceof RegisterActivity && register != reset);
        assertEquals("注册", ((TextView) register.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(server.smsOutbox.containsKey("13300001234"));

        // 新密码留空：服务器拒绝，旧密码照旧
        register.finish();
        LaunchOperate.openRegisterActivity(login, 1002);
        reset = top();
        type(reset, R.id.et_reg_mobile_number, "13300005678");
        reset.findViewById(R.id.btn_obtain_code).performClick();
        top();
        type(reset, R.id.et_reg_code, server.smsOutbox.get("13300005678"));
        reset.findViewById(R.id.btn_obtain_next_code).performClick();
        Activity setPwd = top();
        assertTrue(setPwd instanceof RegisterSetPwdActivity);
        // An empty new password is submitted.
        setPwd.findViewById(R.id.btn_login).performClick();
        top();
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertFalse(setPwd.isFinishing());
        // The stored password is unchanged after the refused reset.
        assertEquals("keepit78", server.usersByPhone.get("13300005678").get("password").getAsString());
    }

    /** A token the server no longer knows ("10") logs the user out and opens login, as the My tab does. */
    @Test
    public void expiredLoginLogsOutAndOpensLogin() throws Exception {
        server.newUser("13200001111", "expire11", "Ann");
        ActivityController<MainActivity> main = mainOnMyTab();
        logInFromMyTab(main, "13200001111", "expire11");
        assertTrue(ZhikeIeltsAPP.isLogin());

        // 服务器上的会话失效（例如在别处重置了密码）
        server.usersByToken.clear();
        // The resume makes main use a token the server no longer knows.
        main.pause().resume();
        assertTrue(top() instanceof LoginActivity);
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(ZhikeIeltsAPP.isLogin());
    }
}
