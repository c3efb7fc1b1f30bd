// Stand-in for the umeng share SDK: the entry point screens hand their activity results to.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * 分享只会在 ShareAction.share() 里直接失败，没有打开过别的应用，所以这里没有待完成的分享。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
