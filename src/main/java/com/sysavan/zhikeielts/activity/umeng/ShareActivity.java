/*
 * Shows a screen with two buttons that pass a shared text, image and target URL to the Umeng share
 * SDK. One button shares to the WEIXIN platform and the other to WEIXIN_CIRCLE. onCreate hides the
 * toolbar and loading view, looks up the buttons and attaches their click handlers. The handlers
 * read the image, content and url fields at click time, so those fields are null unless
 * initShareData has run first. Both shares report back through one listener that shows a toast.
 * onActivityResult passes results on to UMShareAPI.
 */
package com.sysavan.zhikeielts.activity.umeng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareActivity extends BaseActivity {

    private Button btnWeXinFriend,btnWeXinCircle;
    /**
     * These three fields are set only by initShareData. Until it runs they hold null, and a click
     * passes null to the share action.
     */
    UMImage image;
    String url;
    String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setVisibility(View.GONE);
        goneLoading();
        // initViews must run before setListener, because setListener uses the two buttons that
        // initViews looks up.
        initViews();
        setListener();
    }

    void initViews() {
        btnWeXinFriend = getViewById(R.id.app_share_wx);
        btnWeXinCircle = getViewById(R.id.app_share_wx_circle);
    }

    public void initShareData(String content, String image, String url) {
        this.image = new UMImage(this, image);
        this.url = url;
        this.content = content;
    }

    /**
     * 设置监听
     */
    void setListener() {
        btnWeXinFriend.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // A new ShareAction is built on every click, so it uses the field values current
                // at that moment, not those present when the listener was attached.
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withText(content)
                        .withTargetUrl(url)
                        .share();
            }
        });
        btnWeXinCircle.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Same as the friend share except that the platform is WEIXIN_CIRCLE.
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withText(content)
                        .withTargetUrl(url)
                        .share();
            }
        });
    }

    /**
     * One listener serves both buttons, and the platform argument tells the toasts apart. For
     * example, a WEIXIN_CIRCLE success shows the platform name followed by the success text.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShareActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected int getContentResId() {
        return R.layout.app_share;
    }

    @Override
    protected void initTitleBar(HeaderBuilder header) {

    }

    @Override
    public void refreshData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the share SDK deliver onResult, onError or onCancel when
        // control comes back from the target app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
