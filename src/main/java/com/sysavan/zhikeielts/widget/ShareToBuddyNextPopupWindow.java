/*
 * A full-screen popup with share buttons for Sina Weibo, QQ and WeChat, and a button that hands
 * control to a caller-supplied ShareCallback. The constructor stores the payload, inflates the
 * layout, configures the window, and attaches every click handler inline. Each share goes through
 * Umeng's ShareAction with a common listener that reports the outcome in a toast, and the popup is
 * dismissed once the share starts. The context must be an Activity, because each handler casts it.
 */
package com.sysavan.zhikeielts.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享对话框处理类
 */
public class ShareToBuddyNextPopupWindow extends PopupWindow {

    private TextView tvWeixin;
    private LinearLayout dailypopLayout, dailypopMainLayout;
    private TextView tvSinaShare, tvQQShare;
    private TextView tvTitle, tvContent, tvGoPractice;
    private String mainTitle;
    private String subTitle;
    private String url;
    /**
     * Invoked by the practice button; the popup does not dismiss itself on that path.
     */
    private ShareCallback mCallback;

    public interface ShareCallback {
        void click();
    }

    private UMImage image;
    /**
     * The same listener serves all three platforms; it reports through ToastUtils, so it needs no
     * context.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showShort("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showShort("分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShort("分享取消了");
        }
    };

    public ShareToBuddyNextPopupWindow(final Context context, String maintitle, String subtitle, String imgUrl, String url, ShareCallback callback) {
        super(context);
        mCallback = callback;
        // The image is built from imgUrl as given.
        image = new UMImage(context, imgUrl);
        this.url = url;
        mainTitle = maintitle;
        subTitle = subtitle;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载弹出窗口布局
        View mMenuView = inflater.inflate(R.layout.pop_sharetobuddy_next_layout, null);
        dailypopLayout = (LinearLayout) mMenuView.findViewById(R.id.rl_btn_popup_windows);
        dailypopMainLayout = (LinearLayout) mMenuView.findViewById(R.id.ll_main);
        // 新浪微博
        tvSinaShare = (TextView) mMenuView.findViewById(R.id.daily_sina);
        // QQ
        tvQQShare = (TextView) mMenuView.findViewById(R.id.daily_qq);
        // 微信
        tvWeixin = (TextView) mMenuView.findViewById(R.id.daily_weixin);

        // The practice button is held only in this local variable, which the listener below
        // captures.
        TextView tvGoPractice = (TextView) mMenuView.findViewById(R.id.daily_gopractice);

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

        tvSinaShare.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withText(subTitle + ShareToBuddyNextPopupWindow.this.url)
                        .withTitle(mainTitle)
                        .share();
                dismiss();
            }
        });

        tvQQShare.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withText(subTitle)
                        .withTitle(mainTitle)
                        .withTargetUrl(ShareToBuddyNextPopupWindow.this.url)
                        .share();
                dismiss();
            }
        });

        tvWeixin.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withText(subTitle)
                        .withTitle(mainTitle)
                        .withTargetUrl(ShareToBuddyNextPopupWindow.this.url)
                        .share();
                dismiss();

            }
        });
        tvGoPractice.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Does not dismiss; the callback decides what happens to the popup.
                mCallback.click();
            }
        });


        // Tapping the outer layout closes the popup.
        dailypopLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                dismiss();
            }
        });

        // The empty handler still makes the main panel clickable, so taps landing on it are
        // consumed there.
        dailypopMainLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {

            }
        });

    }
}
