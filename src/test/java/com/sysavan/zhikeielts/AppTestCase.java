package com.sysavan.zhikeielts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavan.zhikeielts.activity.LoginActivity;
import com.sysavan.zhikeielts.service.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server for each test and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public abstract class AppTestCase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data.json"));
        server.start(AppStart.PORT);
        AppStart.STACK.clear();
        // 设备上 bindService 会连到下载服务
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.class),
                Robolectric.setupService(FileDownloadService.class).onBind(null));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts an activity as the app would, then runs what it starts until the network has answered. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppStart.STACK.add(activity);
        AppStart.settle();
        return activity;
    }

    /** The newest activity that is still open. */
    protected Activity top() throws Exception {
        return AppStart.settle();
    }

    /** Makes an account on the server and logs in through the login screen. */
    protected void login(String phone, String password) throws Exception {
        if (!server.usersByPhone.containsKey(phone)) {
            server.newUser(phone, password, "user" + phone.substring(phone.length() - 4));
        }
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_login_mobile_number)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_psw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        AppStart.settle();
    }

    static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts of the shown text views under root. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root)) {
            if (v instanceof TextView && v.isShown()) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The shown view whose text is the given one, or null. */
    static View withText(View root, String text) {
        for (View v : views(root)) {
            if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        return null;
    }
}
