// Stand-in for the umeng share SDK: the screen Sina Weibo returns to after a share.
package com.umeng.socialize.media;

import android.app.Activity;

/**
 * With no Weibo client on the device nothing ever returns here, so it is a plain Activity.
 */
public class WBShareCallBackActivity extends Activity {
}
