/*
 * Shows a full-screen, dimmed popup inviting the user to share. Tapping the share text requests
 * share content from the banner service; on a usable reply it opens a SharePopupWindow built from
 * the first returned item and then closes itself. Taps on the outer layout dismiss the popup,
 * while taps on the inner layout are swallowed, so only the backdrop closes it. The context passed
 * in must be an Activity containing a view with id right_tv, because the success path casts it and
 * anchors the next popup there. setQianDaoNumber is a separate static call that reports share
 * points to the charts service.
 */
package com.sysavan.zhikeielts.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.ShareBean;
import com.sysavan.zhikeielts.bean.charts.QianDaoBean;
import com.sysavan.zhikeielts.constant.GlobalParams;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.network.manager.BannerRetrofitManager;
import com.sysavan.zhikeielts.network.manager.ChartsRetrofitManager;
import com.sysavan.zhikeielts.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 邀请好友弹框
 */
public class ShareToBuddyPopupWindow extends PopupWindow {

    TextView share;
    private LinearLayout dailypopLayout, dailypopMainLayout;

    public ShareToBuddyPopupWindow(final Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mMenuView = inflater.inflate(R.layout.pop_sharetobuddy_layout, null);
        final View mMainView = inflater.inflate(R.layout.activity_base, null);
        this.setTouchable(true);
        // The interceptor returns false, so touches are never consumed here and still reach the
        // content view's own click handlers.
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // Both dimensions match the parent, so the popup covers the whole window and the outer
        // layout acts as a tappable backdrop.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        // This ARGB colour is black with partial alpha, which gives a semi-transparent dimming
        // layer behind the popup content.
        ColorDrawable dw = new ColorDrawable(0x50000000);
        this.setBackgroundDrawable(dw);

        initView(mMenuView);

        share.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                getShareData(mMainView, context);
            }
        });
        dailypopLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                dismiss();
            }
        });
        // 吞掉内容区域的点击，避免关闭弹框
        dailypopMainLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {

            }
        });
    }

    private void initView(View mMenuView) {
        share = (TextView) mMenuView.findViewById(R.id.tv_share_to_buddy);
        dailypopLayout = (LinearLayout) mMenuView.findViewById(R.id.rl_btn_popup_windows);
        dailypopMainLayout = (LinearLayout) mMenuView.findViewById(R.id.ll_main);
    }

    //获取分享图片与文字
    void getShareData(final View mMainView, final Context context) {
        // The flag is set before the request is sent, so it stays true whether the request
        // succeeds, fails or returns no data.
        GlobalParams.qianDaoShare = true;

        // The request runs on an IO thread and results arrive on the main thread, which the popup
        // and toast calls below need.
        BannerRetrofitManager.builder().getShareData("picture,link,subTitle,mainTitle", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShareBean>() {
                    @Override
                    public void call(ShareBean shareBean) {
                        // Only a code of "0" with a non-empty data list counts as success. Only
                        // the first list entry is used, and any further entries are ignored.
                        if (shareBean != null && "0".equals(shareBean.getCode())
                                && shareBean.getData() != null && shareBean.getData().size() > 0) {
                            String picture = shareBean.getData().get(0).getPicture();
                            String link = shareBean.getData().get(0).getLink();
                            String subTitle = shareBean.getData().get(0).getSubTitle();
                            String mainTitle = shareBean.getData().get(0).getMainTitle();
                            SharePopupWindow buddyNextPopupWindow = new SharePopupWindow(context, mainTitle, subTitle, picture, link);
                            // The next popup is anchored to right_tv at bottom centre with no
                            // offset. The cast throws if the context is not an Activity.
                            buddyNextPopupWindow.showAtLocation((View) ((Activity) context).findViewById(R.id.right_tv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            // This popup is dismissed only after the next one is shown. On an
                            // unusable reply it stays open, so the user can tap share again.
                            dismiss();
                        } else {
                            ToastUtils.showShort("无分享内容");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parsing failures show the exception message as a toast, and
                        // the popup stays open.
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });

    }

    //设置分享分值
    static void setQianDaoNumber() {
        // Sends type 2 with the current token and GlobalParams.shareNumber. The response data is
        // only logged on a "0" code and errors are only printed, so callers get no result back.
        ChartsRetrofitManager.builder().addPoints(2,ZhikeIeltsAPP.getToken(),GlobalParams.shareNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QianDaoBean>() {
                    @Override
                    public void call(QianDaoBean bean) {
                        if(bean!=null&&"0".equals(bean.getCode())){
                            String data=bean.getData();
                            Log.i("Log","------------>>>>>>>"+data+"------------>>>>>>>>>");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

}
