/*
 * A full-screen popup that shares a link to WeChat friends or WeChat Moments through Umeng's
 * ShareAction. The constructor chooses the image, stores the titles and URL, inflates the layout
 * and routes four click targets to onClick. Each share reports its outcome in a toast. On success,
 * if the global qianDaoShare flag is set, it updates the check-in count and clears the flag. The
 * context must be an Activity, because onClick casts it for ShareAction.
 */
package com.sysavan.zhikeielts.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.constant.GlobalParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享对话框处理类
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    private RelativeLayout shareWechat;
    private RelativeLayout shareWechatCircle;
    private TextView cancel;
    private final View shutDown;
    private Context context;
    /**
     * Share payload, fixed at construction and reused for both platforms.
     */
    UMImage image;
    String mainTitle;
    String subTitle;
    String url;

    /**
     * Shared by both share actions; it needs the context field to show its toasts.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            // The flag is cleared after use, so a later share does not count again.
            if (GlobalParams.qianDaoShare) {
                ShareToBuddyPopupWindow.setQianDaoNumber();
                GlobalParams.qianDaoShare = false;

            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    public SharePopupWindow(Context context, String maintitle, String subtitle, String imgUrl, String url) {
        super(context);
        this.context = context;
        // A null or empty imgUrl falls back to the launcher icon resource.
        if (TextUtils.isEmpty(imgUrl)) {
            image = new UMImage(context, R.mipmap.ic_launcher);
        } else {
            image = new UMImage(context, imgUrl);
        }
        this.url = url;
        mainTitle = maintitle;
        subTitle = subtitle;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载弹出窗口布局
        View mMenuView = inflater.inflate(R.layout.popwindow_share_layout, null);
        // 微信
        shareWechat = (RelativeLayout) mMenuView.findViewById(R.id.iv_share_wechat);
        // 微信圈
        shareWechatCircle = (RelativeLayout) mMenuView.findViewById(R.id.iv_share_wechat_circle);
        // 取消按钮
        cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
        // Area outside the share panel; tapping it closes the popup, as onClick shows.
        shutDown = mMenuView.findViewById(R.id.view_above_shut);
        // 设置按钮监听
        shareWechat.setOnClickListener(this);
        shareWechatCircle.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Every listener points to this instance, so onClick tells the sources apart by view id.
        shutDown.setOnClickListener(this);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x50000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.iv_share_wechat:
                // The cast throws ClassCastException if the popup was built with a non-Activity
                // context.
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withText(subTitle)
                        .withTitle(mainTitle)
                        .withTargetUrl(url)
                        .share();
                // Dismisses right after the share starts; the result arrives later through
                // umShareListener.
                dismiss();
                break;
            case R.id.iv_share_wechat_circle:
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withText(subTitle)
                        .withTitle(mainTitle)
                        .withTargetUrl(url)
                        .share();
                dismiss();
                break;
            case R.id.view_above_shut:
                dismiss();
                break;
            default:
                break;
        }

    }
}
