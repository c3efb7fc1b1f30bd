// Stand-in for the JPush SDK: push action/extra names and this install's registration id.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A push reaches the app as a broadcast with ACTION_MESSAGE_RECEIVED carrying the message text in
 * EXTRA_MESSAGE, which receiver/MyReceiver handles.
 */
public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static final String PREFS = "push_registration";
    private static final String KEY_ID = "registration_id";

    /**
     * 本次安装的推送注册号：第一次调用时生成，之后一直不变。
     */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
