/*
 * Shows the answer analysis for one listening question and, when a matching video exists, a
 * tappable entry that opens it in a landscape player. The practice id and QuestionData arrive
 * through the argument bundle and are read once the view exists; updateData swaps them later, and
 * both paths end in processData. processData starts an asynchronous video lookup keyed by the
 * question's ctqaId and, without waiting for it, renders the joined answer_analysis texts into the
 * MarkdownView and hides the loading state. The video result fills videoData and videoPlayUrl,
 * which the click handler reads, and the pending request is cancelled on the next lookup or when
 * the view is destroyed.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.listening.QuestionData;
import com.sysavan.zhikeielts.bean.listening.QuestionDetail;
import com.sysavan.zhikeielts.bean.listening.QuestionInfo;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkDataBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkDesBean;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.markdown.MarkdownView;
import com.sysavan.zhikeielts.network.manager.VideoRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.ToastUtils;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AnswerAnalysisFragment extends BaseFragment {

    private LinearLayout layoutVideoExplain;
    private MarkdownView mdvAnswerAnalysis;

    private String practiseId;

    private QuestionData questionData;

    /**
     * Result of the latest video lookup; null until a request succeeds, and reset at the start of
     * every lookup.
     */
    private WriteThinkDataBean videoData;

    /**
     * HLS playlist address built from the first qualifying video entry; stays null when no entry
     * qualifies.
     */
    private String videoPlayUrl;

    /**
     * Holds the in-flight video request so it can be cancelled before a new one starts or when the
     * view goes away.
     */
    private Subscription videoSubscription;

    /**
     * practiseId is stored with putSerializable but read back with getString in getIntentData,
     * which works because the stored object is a String.
     */
    public static AnswerAnalysisFragment newInstance(String practiseId, QuestionData questionData) {
        Bundle args = new Bundle();
        args.putSerializable("questionData", questionData);
        args.putSerializable("practiseId", practiseId);
        AnswerAnalysisFragment fragment = new AnswerAnalysisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_answer_analysis;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read before processData, which dereferences questionData, and
        // initViews must run before setListener so layoutVideoExplain is not null.
        getIntentData();
        initViews();
        setListener();
        processData();
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onDestroyView() {
        if (videoSubscription != null) {
            videoSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * Replaces the shown question without recreating the fragment; it must be called only after
     * the view exists, since processData touches the MarkdownView and the video layout.
     */
    public void updateData(String practiseId, QuestionData questionData) {
        this.practiseId = practiseId;
        this.questionData = questionData;
        processData();
    }

    private void initViews() {
        layoutVideoExplain = (LinearLayout) getViewById(R.id.video_explain_layout);
        mdvAnswerAnalysis = (MarkdownView) getViewById(R.id.mwv_answeranalysis);
    }

    private void setListener() {
        layoutVideoExplain.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // A lookup that has not returned, failed, or returned no id leaves videoData null
                // or without an id, so the tap only shows a notice.
                if (videoData == null || videoData.getId() == null) {
                    ToastUtils.showShort("暂无视频信息");
                } else {
                    LaunchOperate.openLandscapeVideoPlayA(getActivity(), videoPlayUrl, practiseId, questionData.id, questionData.name, videoData.getId(), videoData.getName());
                }
            }
        });
    }

    private void getIntentData() {
        Bundle bundle = getArguments();
        practiseId = bundle.getString("practiseId", "");
        questionData = (QuestionData) bundle.getSerializable("questionData");
    }


    /**
     * The video lookup is asynchronous, so the analysis text is drawn and the loading view hidden
     * without waiting for it.
     */
    private void processData() {
        loadVideoExplainData();
        setAnswerAnalysisData();
        goneLoading();
    }

    /**
     * 加载视频讲解 数据
     */
    private void loadVideoExplainData() {
        // Clearing the previous result first keeps a tap during the new request from opening the
        // previous question's video.
        videoData = null;
        videoPlayUrl = null;
        if (videoSubscription != null) {
            videoSubscription.unsubscribe();
        }
        String topicCode = questionData.ctqaId;
        // Without a ctqaId no request is made and the video layout keeps whatever visibility it
        // already had.
        if (!TextUtils.isEmpty(topicCode)) {
            videoSubscription = VideoRetrofitManager
                    .builder().getThinkVideo(topicCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<WriteThinkBean>() {
                        @Override
                        public void call(WriteThinkBean writeThinkBean) {
                            videoData = writeThinkBean.getData();
                            // The layout is shown as soon as any entry exists and hidden again
                            // below if no entry yields a playable HLS path.
                            if (videoData.getDest() != null && videoData.getDest().size() != 0) {
                                layoutVideoExplain.setVisibility(View.VISIBLE);
                                List<WriteThinkDesBean> videoList = writeThinkBean.getData().getDest();
                                if (videoList != null && videoList.size() > 0) {
                                    for (WriteThinkDesBean videoPlay : videoList) {
                                        String videoPlayPath = videoPlay.getDest();
                                        // Only the first entry whose type contains "HLS" and whose
                                        // path is non-empty is used; e.g. a path /abc becomes the
                                        // fixed prefix, then /abc, then /dest.m3u8.
                                        if (videoPlay.getType().contains("HLS") && !TextUtils.isEmpty(videoPlayPath)) {
                                            videoPlayUrl = "http://media.example" + videoPlayPath + "/dest.m3u8";
                                            break;
                                        }
                                    }
                                }
                                if (TextUtils.isEmpty(videoPlayUrl)) {
                                    layoutVideoExplain.setVisibility(View.GONE);
                                }
                            } else {
                                layoutVideoExplain.setVisibility(View.GONE);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Errors are only logged; videoData stays null from the reset, so a
                            // later tap shows the no-video notice.
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * 设置答案解析
     */
    private void setAnswerAnalysisData() {
        // Each detail's analysis text is followed by two <br/> breaks, so three details give three
        // blocks separated by blank lines; with no details the view keeps its previous content.
        QuestionInfo info = questionData.getContent();
        if (info.getQuestion_detail() != null && info.getQuestion_detail().size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (QuestionDetail questionDetail : info.getQuestion_detail()) {
                builder.append(questionDetail.answer_analysis.text).append("<br/>").append("<br/>");
            }
            mdvAnswerAnalysis.loadAnswerAnalysis(builder.toString());
        }
    }
}
