// Stand-in for the umeng update SDK: the silent update check.
package com.umeng.update;

import android.content.Context;

/**
 * No update service can be reached from here, so a check never finds a new version and, being
 * silent, shows nothing.
 */
public class UmengUpdateAgent {

    public static void silentUpdate(Context context) {
    }
}
