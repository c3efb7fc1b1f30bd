/*
 * Shows a full-screen dimmed popup with Sina Weibo, QQ and WeChat buttons. Each button starts a
 * Umeng ShareAction with the image, title, text and link given to the constructor. The shared
 * listener reports the outcome with a toast. When LiveLessonDetailActivity.liveShareControl is
 * set, the listener clears that flag and broadcasts an "unLock" intent, but only on success.
 * Backdrop taps dismiss the popup and taps on the inner layout are swallowed. The context must be
 * an Activity, since every share button casts it for ShareAction.
 */
package com.sysavan.zhikeielts.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.LiveLessonDetailActivity;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享弹框类
 */
public class ShareToWeixinSinaQQPopupWindow extends PopupWindow {

    private TextView tvSinaShare, tvQQShare, tvWeixin;
    private LinearLayout popLayout, MainLayout;
    String url, mainTitle, subTitle;
    UMImage image;
    private Context context;

    public ShareToWeixinSinaQQPopupWindow(Context context, String maintitle, String subtitle, String imgUrl, final String link) {
        super(context);
        this.context = context;
        // The image is built from the URL once here and reused by all three buttons.
        image = new UMImage(context, imgUrl);
        url = link;
        mainTitle = maintitle;
        subTitle = subtitle;


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.pop_share_qq_sina_weixin_layout, null);

        tvSinaShare = (TextView) mMenuView.findViewById(R.id.daily_sina);
        tvQQShare = (TextView) mMenuView.findViewById(R.id.daily_qq);
        tvWeixin = (TextView) mMenuView.findViewById(R.id.daily_weixin);
        popLayout = (LinearLayout) mMenuView.findViewById(R.id.rl_btn_popup_windows);
        MainLayout = (LinearLayout) mMenuView.findViewById(R.id.ll_main);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x50000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);


        popLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                dismiss();
            }
        });

        // 吞掉内容区域的点击，避免关闭弹框
        MainLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {

            }
        });
        tvSinaShare.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Swaps the button background to its pressed-state image; nothing here resets it
                // afterwards.
                tvSinaShare.setBackgroundResource(R.mipmap.share_click_weibo);
                // Weibo gets the link appended to the text rather than set as a target URL. Unlike
                // the QQ and WeChat buttons, this one does not dismiss the popup after sharing.
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                        .withMedia(image)
                        .withText(subTitle + link)
                        .withTitle(mainTitle).share();

            }
        });
        tvQQShare.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                tvQQShare.setBackgroundResource(R.mipmap.share_click_qq);
                // QQ and WeChat receive the link as the target URL and the subtitle alone as text.
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                        .withMedia(image)
                        .withText(subTitle)
                        .withTitle(mainTitle)
                        .withTargetUrl(link)
                        .share();
                // The popup is dismissed right after the share starts, before its result arrives.
                // The listener uses only the stored context and a static flag, not this popup's
                // views.
                dismiss();
            }
        });
        tvWeixin.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                tvWeixin.setBackgroundResource(R.mipmap.share_click_weixin);
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                        .withMedia(image)
                        .withText(subTitle)
                        .withTitle(mainTitle)
                        .withTargetUrl(link)
                        .share();
                dismiss();
            }
        });

    }

    /**
     * Although this field is declared after the constructor, its initializer runs before the
     * constructor body, so the click handlers never read it as null.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (LiveLessonDetailActivity.liveShareControl) {
                // Broadcasts action "unLock" with extra data "1" and then clears the flag, so one
                // flagged share triggers a single unlock broadcast.
                context.sendBroadcast(new Intent().setAction("unLock").putExtra("data", "1"));
                LiveLessonDetailActivity.liveShareControl = false;
            }
            ToastUtils.showShort("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showShort("分享失败啦");
            // Error and cancel clear the flag without broadcasting. A failed or cancelled share
            // therefore unlocks nothing, and the flag must be set again before the next share.
            if (LiveLessonDetailActivity.liveShareControl) {
                LiveLessonDetailActivity.liveShareControl = false;
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShort("分享取消了");
            if (LiveLessonDetailActivity.liveShareControl) {
                LiveLessonDetailActivity.liveShareControl = false;
            }
        }
    };

}
