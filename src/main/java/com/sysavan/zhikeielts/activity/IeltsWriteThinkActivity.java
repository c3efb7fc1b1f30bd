/*
 * Writing-outline screen: it shows a markdown analysis passed in the intent, and optionally a
 * video explanation loaded by ctqaId. initViews renders the analysis and setListener wires two
 * play targets, both during onCreate. loadData hides the analysis block and fetches video info
 * only when a ctqaId is present. processData shows the video title and duration, then picks the
 * first HLS stream to build a playback URL. Both play targets open the landscape player with that
 * URL, or show an error toast when no URL was found.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkDesBean;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.markdown.MDProcessor;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.VideoRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.ToastUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 写作思路详情界面
 */
public class IeltsWriteThinkActivity extends BaseNetActivity<WriteThinkBean> {
    private TextView tvWriteThink;
    private TextView tvWritedemoTitle;
    private TextView tvWritededemoTime;
    private TextView tvWritedemoPlay;
    private LinearLayout analysisLayout;
    /**
     * Empty until processData finds an HLS source. The click handlers check it, so tapping before
     * data arrives only shows the "video address is wrong" toast.
     */
    private String videoUrl = "";
    private String ctqaId = "";
    private String questionId = "";
    private LinearLayout videoPlayLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
        Intent intent = getIntent();
        // Read after initViews and setListener, which do not use it. The click handlers read it
        // only later, when tapped.
        questionId = intent.getStringExtra("questionId");
    }

    @Override protected void loadData() {
        // The analysis block is looked up here rather than in initViews and stays hidden until
        // video data arrives.
        analysisLayout = (LinearLayout) getViewById(R.id.ll_analysis);
        analysisLayout.setVisibility(View.GONE);
        Intent intent = getIntent();
        ctqaId = intent.getStringExtra("ctqaId");
        // Without a ctqaId no request is made, so the analysis block stays hidden and the loading
        // state is not shown.
        if (!TextUtils.isEmpty(ctqaId)) {
            showLoading();
            VideoRetrofitManager.builder().getThinkVideo(ctqaId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this, throwableAction);
        }
    }

    @Override protected void processData(WriteThinkBean writeThinkBean) {
        // A null bean or null data shows the no-data view. Both branches end by hiding the loading
        // indicator.
        if (writeThinkBean != null && writeThinkBean.getData() != null) {
            CpsModel.cpsQuestion("查看写作大纲", ctqaId, writeThinkBean.getData().getName(), "", new QuestionAddInfo("", ctqaId));
            analysisLayout.setVisibility(View.VISIBLE);
            videoPlayLayout.setVisibility(View.VISIBLE);
            tvWritedemoTitle.setText(writeThinkBean.getData().getName());
            // Duration is in seconds, formatted as minutes:seconds with the seconds padded to two
            // digits. For example, 125 gives 125/60 = 2 and 125%60 = 5, and 5 < 10 adds "0", so
            // the text is "2:05".
            tvWritededemoTime.setText(writeThinkBean.getData().getDuration() / 60 + ":" + (writeThinkBean.getData().getDuration() % 60 < 10 ? "0" : "") + writeThinkBean.getData().getDuration() % 60);
            List<WriteThinkDesBean> destList = writeThinkBean.getData().getDest();
            if (destList != null && destList.size() > 0) {
                for (WriteThinkDesBean des : destList) {
                    String dest = des.getDest();
                    // Only the first entry whose type contains "HLS" and whose path is non-empty
                    // is used. The URL is a fixed media host prefix, then the path, then
                    // "/dest.m3u8".
                    if (!TextUtils.isEmpty(dest) && des.getType().contains("HLS")) {
                        videoUrl = "http://media6.sysavan.com" + dest + "/dest.m3u8";
                        break;
                    }
                }
            }
            // If no HLS source was found, the video entry is hidden again, although it was shown
            // above.
            if (TextUtils.isEmpty(videoUrl))
                videoPlayLayout.setVisibility(View.GONE);
        }else {
            showNoData();
        }
        goneLoading();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_ieltswritethink;
    }

    // 初始化布局
    void initViews() {
        tvWriteThink = (TextView) getViewById(R.id.tv_ieltswritethink);
        tvWritedemoTitle = (TextView) getViewById(R.id.tv_writedemo_title);
        tvWritededemoTime = (TextView) getViewById(R.id.tv_writededemo_time);
        tvWritedemoPlay = (TextView) getViewById(R.id.tv_writedemo_play);
        videoPlayLayout = (LinearLayout) getViewById(R.id.layout_video_explain);
        Intent intent = getIntent();
        String analysis = intent.getStringExtra("analysis");
        // Empty or missing analysis hides the text view. Otherwise the markdown is turned into
        // HTML and then into styled text.
        if (!TextUtils.isEmpty(analysis)) {
            tvWriteThink.setVisibility(View.VISIBLE);
            tvWriteThink.setText(Html.fromHtml(MDProcessor.getInstance().mark(analysis)));
        } else
            tvWriteThink.setVisibility(View.GONE);
    }

    // 设置监听
    void setListener() {
        tvWritedemoPlay.setOnClickListener(new OnClickListener() {
            @Override protected void clickOperate() {
                if (!TextUtils.isEmpty(videoUrl))
                    LaunchOperate.openLandscapeVideoPlayA(IeltsWriteThinkActivity.this, videoUrl, "",questionId,"",ctqaId,"");
                else {
                    ToastUtils.showShort("视频地址有误");
                }
            }
        });
        // The whole video row is clickable with the same behaviour as the play text.
        videoPlayLayout.setOnClickListener(new OnClickListener() {
            @Override protected void clickOperate() {
                if (!TextUtils.isEmpty(videoUrl))
                    LaunchOperate.openLandscapeVideoPlayA(IeltsWriteThinkActivity.this, videoUrl, "",questionId,"",ctqaId,"");
                else {
                    ToastUtils.showShort("视频地址有误");
                }
            }
        });
    }

    // 初始化头部标题
    @Override protected void initTitleBar(HeaderBuilder builder) {
        builder.setTitle("写作思路");
    }

    @Override public void refreshData() {

    }
}
