/*
 * Builds a full-screen popup that shows the daily practice text and its analysis as Markdown,
 * three share buttons, a practice button and an optional video thumbnail. The constructor inflates
 * the layout, starts an asynchronous lookup of the video address from ctqaId, wires the clicks and
 * configures the popup; the caller shows it afterwards. The lookup runs on an IO thread and
 * delivers its result on the main thread, where it writes newVideoUrl; the thumbnail click reads
 * that field, so a tap before the lookup succeeds does nothing. Share and practice taps are
 * forwarded to the DailyPracticeCallback.
 */
package com.sysavan.zhikeielts.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkDesBean;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.markdown.InterceptMarkdownView;
import com.sysavan.zhikeielts.markdown.MarkdownView;
import com.sysavan.zhikeielts.network.manager.VideoRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 功能: 双推界面  弹窗
 */

public class DailyPopupWindow extends PopupWindow {
    /**
     * The share buttons are kept as fields because their click handlers change their own
     * backgrounds.
     */
    private TextView tvSinaShare;
    private TextView tvQQShare;
    private TextView tvWeixin;
    /**
     * Called without a null check by the share and practice handlers, so a callback must be
     * supplied whenever those buttons can be tapped.
     */
    private DailyPracticeCallback mCallback;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvGoPractice;
    private LinearLayout dailypopLayout;
    private LinearLayout dailypopMainLayout;
    private FrameLayout videoFrame;
    private InterceptMarkdownView dailyContentDetails;// 口语解析具体内容
    private ImageView ivContentDetails;// 口语解析中的配图
    /**
     * Scratch value rebuilt on each lookup response; it is reset to "" before the destination list
     * is scanned.
     */
    private String videoUrl = "";
    /**
     * Set only when the lookup found an HLS address, and null until then, which keeps the
     * thumbnail click a no-op.
     */
    private String newVideoUrl;

    public DailyPopupWindow(final Context context, String dailyTitle, String dailyContent, String contentDetails, String contentDetailsPicture, String ctqaId, DailyPracticeCallback callback) {
        super(context);
        this.mCallback = callback;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.pop_daily_layout, null);
        tvSinaShare = (TextView) mMenuView.findViewById(R.id.daily_sina);
        tvQQShare = (TextView) mMenuView.findViewById(R.id.daily_qq);
        tvWeixin = (TextView) mMenuView.findViewById(R.id.daily_weixin);
        TextView tvTitle = (TextView) mMenuView.findViewById(R.id.daily_title);
        MarkdownView tvContent = (MarkdownView) mMenuView.findViewById(R.id.daily_content);
        TextView tvGoPractice = (TextView) mMenuView.findViewById(R.id.daily_gopractice);
        ImageView ivVideo = (ImageView) mMenuView.findViewById(R.id.daily_video);
        dailypopLayout = (LinearLayout) mMenuView.findViewById(R.id.rl_btn_popup_windows);
        dailypopMainLayout = (LinearLayout) mMenuView.findViewById(R.id.ll_main);
        videoFrame = (FrameLayout) mMenuView.findViewById(R.id.daily_fl_video);
        dailyContentDetails = (InterceptMarkdownView) mMenuView.findViewById(R.id.daily_content_details);
        ivContentDetails = (ImageView) mMenuView.findViewById(R.id.daily_content_details_iv);
        // Runs only after videoFrame has been looked up, because an empty id hides that frame
        // immediately, inside this call.
        getVideoUrl(ctqaId);

        ivVideo.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Stays empty until the asynchronous lookup succeeds, so early taps are ignored
                // rather than opening the player with no address.
                if (!TextUtils.isEmpty(newVideoUrl)) {
                    LaunchOperate.openLandscapeVideoPlayA(context, newVideoUrl,
                            "", "", "", "", "");
                }
            }
        });
        dailypopLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                dismiss();
            }
        });
        // An empty listener makes the inner card clickable. Taps inside the card are consumed
        // there and never reach the dismiss handler on the outer layout.
        dailypopMainLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {

            }
        });

        // The title view is always hidden, so dailyTitle is never shown.
        tvTitle.setVisibility(View.GONE);
        // Empty content leaves the Markdown view as it was inflated.
        if (!TextUtils.isEmpty(dailyContent)) {
            tvContent.loadIntroMdStyle(dailyContent);
        }

        //单词解析
        if (!TextUtils.isEmpty(contentDetails)) {
            dailyContentDetails.loadAnswerAnalysis(contentDetails);
        }

        //设置弹窗的View
        this.setContentView(mMenuView);
        //设置弹窗的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹窗的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹窗可点击
        this.setFocusable(true);
        //设置弹窗动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x50000000);
        //设置弹窗的背景
        this.setBackgroundDrawable(dw);



        // Each share handler first swaps in its pressed-look background, then notifies the
        // callback; nothing here restores the original background.
        tvSinaShare.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                tvSinaShare.setBackgroundResource(R.mipmap.share_click_weibo);
                mCallback.sinaShare();
            }
        });
        tvQQShare.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                tvQQShare.setBackgroundResource(R.mipmap.share_click_qq);
                mCallback.QQShare();
            }
        });
        tvWeixin.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                tvWeixin.setBackgroundResource(R.mipmap.share_click_weixin);
                mCallback.weixinShare();
            }
        });
        // This handler does not dismiss the popup; any follow-up is left to the callback.
        tvGoPractice.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                mCallback.click();
            }
        });

    }

    /**
     * Implemented by the host screen: one method for each share button, and click() for the
     * practice button.
     */
    public interface DailyPracticeCallback {
        void sinaShare();

        void QQShare();

        void weixinShare();

        void click();

    }

    // 获取视频路径
    private void getVideoUrl(String vedioId) {
        // With no id, no request is made and the video area is removed at once.
        if (TextUtils.isEmpty(vedioId)) {
            videoFrame.setVisibility(View.GONE);
        } else {
            VideoRetrofitManager.builder().
                    getThinkVideo(vedioId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<WriteThinkBean>() {
                        @Override
                        public void call(WriteThinkBean writeThinkBean) {
                            // A null response or null data changes nothing: the frame stays
                            // visible and newVideoUrl keeps its previous value.
                            if (writeThinkBean != null && writeThinkBean.getData() != null) {
                                videoUrl = "";
                                List<WriteThinkDesBean> destList = writeThinkBean.getData().getDest();
                                if (destList != null && destList.size() > 0) {
                                    // The first entry with a non-empty dest whose type contains
                                    // "HLS" wins. For example, with entries (MP4, "a"), (HLS, "b")
                                    // and (HLS, "c"), the address is the fixed host prefix + "b" +
                                    // "/dest.m3u8".
                                    for (WriteThinkDesBean des : destList) {
                                        String dest = des.getDest();
                                        if (!TextUtils.isEmpty(dest)) {
                                            if (des.getType().contains("HLS")) {
                                                videoUrl = "http://media6.video-host.example"
                                                        + dest
                                                        + "/dest.m3u8";
                                                break;
                                            }
                                        }
                                    }
                                }
                                // If no HLS entry was found the frame is hidden; otherwise the
                                // address becomes visible to the thumbnail click.
                                if (TextUtils.isEmpty(videoUrl)) {
                                    videoFrame.setVisibility(View.GONE);
                                } else {
                                    newVideoUrl = videoUrl;
                                }

                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Any request error also hides the video area, so a broken thumbnail
                            // is never left on screen.
                            videoFrame.setVisibility(View.GONE);
                        }
                    });
        }
    }
}
