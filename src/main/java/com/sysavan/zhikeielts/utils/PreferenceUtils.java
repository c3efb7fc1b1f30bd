/*
 * Reads and writes typed values in the app's default SharedPreferences file. Every method goes
 * through getPreferences, which uses the application context, so the store is the same whichever
 * Activity or Service passes itself in.
 */
package com.sysavan.zhikeielts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 工具类。pref 与 setting 读写的是同一份默认配置，
 * 例如 setSettingLong 写入的值可以用 getPrefLong 读出
 */
public class PreferenceUtils {

    private PreferenceUtils() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static long getPrefLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void setSettingLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }
}
