// Stand-in for the xUtils library: its log helper.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "xUtils";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
