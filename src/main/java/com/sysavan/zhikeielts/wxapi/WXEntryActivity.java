/*
 * Receives WeChat SDK callbacks for a share. onCreate builds an IWXAPI with the app key and hands
 * it the launching Intent, with this activity as the handler. onResp shows a toast for success,
 * denial or cancellation and clears the static liveShareControl flag in LiveLessonDetailActivity.
 * Only a success with the flag set also broadcasts "unLock" with data "1". Every branch of onResp
 * finishes the activity.
 */
package com.sysavan.zhikeielts.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.LiveLessonDetailActivity;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.constant.GlobalParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected int getContentResId() {
        return R.layout.activity_progress;
    }

    @Override
    protected void initTitleBar(HeaderBuilder mHeaderBuilder) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the launching Intent and calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, GlobalParams.WEIXIN_APP_KEY, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 分享成功
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                // The flag is read before it is cleared, so one pending share sends one broadcast.
                // For example, if the flag is true, the broadcast goes out and the flag becomes
                // false, so a later ERR_OK sends nothing.
                if (LiveLessonDetailActivity.liveShareControl) {
                    sendBroadcast(new Intent().setAction("unLock").putExtra("data", "1"));
                    LiveLessonDetailActivity.liveShareControl = false;
                }
                finish();
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //分享被拒绝
                Toast.makeText(this, "分享失败啦", Toast.LENGTH_LONG).show();
                // On denial or cancel the flag is cleared without a broadcast, so a failed share
                // does not unlock anything.
                if (LiveLessonDetailActivity.liveShareControl) {
                    LiveLessonDetailActivity.liveShareControl = false;
                }
                finish();
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "分享取消了", Toast.LENGTH_LONG).show();
                if (LiveLessonDetailActivity.liveShareControl) {
                    LiveLessonDetailActivity.liveShareControl = false;
                }
                //用户取消分享
                finish();
                break;

            // Any other error code closes the screen with no toast and leaves the flag unchanged.
            default:
                finish();
                break;
        }
    }


    @Override
    public void refreshData() {

    }
}
