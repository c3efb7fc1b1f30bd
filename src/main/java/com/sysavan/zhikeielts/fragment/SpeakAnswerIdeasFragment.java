/*
 * Shows the answer analysis for a speaking practice item and, when the item links to a video, a
 * tappable entry that opens that video in landscape. The host passes an SPractiseData to setData,
 * which writes the analysis text from the first question detail. If ctqaId is non-empty, setData
 * also fetches the video info on an io thread and handles the reply on the main thread. The reply
 * fills videoData and videoPlayUrl, which the click handler later reads. The pending request is
 * unsubscribed in onDestroyView so its callback stops touching the views.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.SpeakPracticeActivity;
import com.sysavan.zhikeielts.bean.speak.SAnswerAnalysis;
import com.sysavan.zhikeielts.bean.speak.SPractiseData;
import com.sysavan.zhikeielts.bean.speak.SPractiseDetail;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkDataBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkDesBean;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.network.manager.VideoRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.Utilitys;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SpeakAnswerIdeasFragment extends BaseFragment {
    private LinearLayout layoutVideoExplain;
    private ImageView ivVideoLogo;
    private TextView tvVideoDuration;
    private TextView tvVideoName;
    private TextView tvAnswerAnalysisDetail;
    /**
     * Set only through setData; the click handler reads its id and name when it opens the video.
     */
    private SPractiseData practiseData;
    private WriteThinkDataBean videoData;
    /**
     * Cleared at the start of each setData call and stays null unless the reply holds an HLS entry
     * with a path.
     */
    private String videoPlayUrl;
    /**
     * Held so onDestroyView can cancel a video request still in flight; each setData call with a
     * ctqaId overwrites it.
     */
    private Subscription videoSubscription;

    public static SpeakAnswerIdeasFragment newInstance() {
        SpeakAnswerIdeasFragment fragment = new SpeakAnswerIdeasFragment();
        return fragment;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_speak_answer_ideas;
    }

    /**
     * Left empty because the content here is driven by setData rather than by a refresh.
     */
    @Override
    public void refreshData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setListener();
    }

    @Override
    public void onDestroyView() {
        // Cancelling keeps the reply callback from updating views that no longer exist once the
        // view is destroyed.
        if (videoSubscription != null) {
            videoSubscription.unsubscribe();
            videoSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Needs onViewCreated to have run first, since setAnswerAnalysisData writes straight to the
     * views looked up in initViews.
     */
    public void setData(SPractiseData practiseData) {
        this.practiseData = practiseData;
        setAnswerAnalysisData();
    }

    private void initViews() {
        layoutVideoExplain = (LinearLayout) getViewById(R.id.layout_video_explain);
        ivVideoLogo = (ImageView) getViewById(R.id.iv_writededemo_img);
        tvVideoDuration = (TextView) getViewById(R.id.tv_writededemo_time);
        tvVideoName = (TextView) getViewById(R.id.tv_writedemo_title);
        tvAnswerAnalysisDetail = (TextView) getViewById(R.id.tv_answer_analysis_detail);
    }


    private void setListener() {
        layoutVideoExplain.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The host must be SpeakPracticeActivity, and the cast fails with any other host;
                // its recording state is reset before the player opens.
                SpeakPracticeActivity activity = (SpeakPracticeActivity) getActivity();
                activity.resetMediaRecordState();
                // Passes the stream URL, an empty string, the practice id and name, and the video
                // id and name taken from the last reply.
                LaunchOperate.openLandscapeVideoPlayA(getContext(),
                        videoPlayUrl,
                        "",
                        practiseData.id,
                        practiseData.name,
                        String.valueOf(videoData.getId()),
                        videoData.getName());
            }
        });
    }


    private void setAnswerAnalysisData() {
        // Cleared first so a URL from an earlier practice item cannot survive when the new reply
        // has no usable HLS stream.
        videoPlayUrl = null;
        showLoading();
        // Only the first entry of the question detail list is used; when there is none, the
        // analysis text is left as it was.
        SPractiseDetail detail = Utilitys.firstDetail(practiseData.getContent().getQuestion_detail(), SPractiseDetail.class);
        if (detail != null) {
            SAnswerAnalysis analysis = detail.answer_analysis;
            tvAnswerAnalysisDetail.setText(analysis.text);
        }
        String ctqaId = practiseData.ctqaId;
        // No ctqaId means no linked video, so the entry is hidden and loading ends without any
        // request.
        if (TextUtils.isEmpty(ctqaId)) {
            layoutVideoExplain.setVisibility(View.GONE);
            goneLoading();
        } else {
            videoSubscription = VideoRetrofitManager.builder().getThinkVideo(practiseData.ctqaId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<WriteThinkBean>() {
                        @Override
                        public void call(final WriteThinkBean writeThinkBean) {
                            videoData = writeThinkBean.getData();
                            // With no stream list the entry stays hidden and the name and duration
                            // are never filled in.
                            if (videoData.getDest() == null || videoData.getDest().size() == 0) {
                                layoutVideoExplain.setVisibility(View.GONE);
                                goneLoading();
                                return;
                            }
                            layoutVideoExplain.setVisibility(View.VISIBLE);
                            tvVideoName.setText(writeThinkBean.getData().getName());
                            // Duration is in seconds, split by integer division and remainder. For
                            // example, 125 gives "2:05", with seconds zero-padded.
                            tvVideoDuration.setText("视频时长:" + writeThinkBean.getData().getDuration() / 60 + ":" + (writeThinkBean.getData().getDuration() % 60 < 10 ? "0" : "") + writeThinkBean.getData().getDuration() % 60);
                            List<WriteThinkDesBean> destList = writeThinkBean.getData().getDest();
                            if (destList != null && destList.size() > 0) {
                                // use the first HLS stream that has a path
                                for (WriteThinkDesBean videoInfo : destList) {
                                    String dest = videoInfo.getDest();
                                    // Entries are checked in list order, and one whose type
                                    // contains "HLS" but has an empty path is skipped. The URL is
                                    // the fixed host prefix, then the path, then "/dest.m3u8".
                                    if (videoInfo.getType().contains("HLS") && !TextUtils.isEmpty(dest)) {
                                        videoPlayUrl = "http://media6.example" + dest + "/dest.m3u8";
                                        break;
                                    }
                                }
                            }
                            // Streams exist but none is usable HLS, so the entry that was made
                            // visible above is hidden again.
                            if (TextUtils.isEmpty(videoPlayUrl)) {
                                layoutVideoExplain.setVisibility(View.GONE);
                            }
                            goneLoading();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure loading ends, but the video entry's visibility is left as
                            // it was.
                            goneLoading();
                            throwable.printStackTrace();
                        }
                    });
        }


    }


}
