/*
 * Shows one IELTS writing question and lets the user step through a list of question ids passed in
 * the intent. initViews reads the intent extras, picks the current id and calls requestData.
 * requestData fetches the detail and renders it through loadView, then starts the sample essay and
 * video outline requests for the same currentQuestionId. Three panes share the screen: the
 * question, the outline (layoutWriteExplain) and the sample essay (mdvTypicalDemo).
 * showOriginCompLayout, changeQuestion and canOperateBack switch among them, and back presses
 * return to the question pane before leaving.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteDeatilBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteDemoBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteDemoContentBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteDetailDataBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteDetailQuestionDetailBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkDesBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.markdown.MarkdownView;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.network.manager.VideoRetrofitManager;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.ScreenUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.widget.FitImageView;
import com.sysavan.zhikeielts.widget.ShareSpeakWritePopwindow;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 雅思写作试题详情
 */
public class WritingPracticeActivity extends BaseNetActivity<WriteDeatilBean> implements ShareSpeakWritePopwindow.QuestionCallback {
    private ScrollView layoutQuestion;
    private MarkdownView mwvIntro;
    private MarkdownView mwvQuestion;
    private TextView tvWriteDetailPre;
    private TextView tvWriteDetailNext;
    private FitImageView ivWriteDetailQuestion;
    private TextView cbWriteDetailDemo;
    private MarkdownView mdvTypicalDemo;
    private LinearLayout layoutWriteExplain;
    private MarkdownView mdvWriteThink;
    /**
     * Question ids split from the comma-separated ids extra; stays null when that extra holds a
     * single id, which processPostionData treats as having no next question.
     */
    private String[] id;
    /**
     * Index into id of the shown question; read from the position extra and moved by the previous
     * and next buttons.
     */
    private int position;
    private String img;
    private ImageView ivMaxIcon;
    /**
     * Outline toggle button handed over in changeQuestion; null until that is first called, so
     * every use is guarded.
     */
    private RadioButton rightbtn;
    private String questionName = "";//题目名称
    private ShareSpeakWritePopwindow shareSpeakWritePopwindow;//雅思写作右上角popwindow
    private String analysis;
    private ToolBarActivity.HeaderBuilder headbuilder;
    private TextView tvWritedemoTitle;//视频讲解title
    private TextView tvWritededemoTime;//视频讲解的时间
    /**
     * Id of the question last requested; the sample essay request, the share popup and tracking
     * all read it.
     */
    private String currentQuestionId = "";
    private String ids = "";
    private LinearLayout videoPlayLayout;

    /**
     * HLS playlist address for the outline video, or null when the current question has none.
     */
    private String videoUrl;

    private WriteDetailDataBean dataBean;
    private WriteDetailQuestionDetailBean questionDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        // Every load, including one from refreshData, rebinds views and listeners and reissues the
        // detail request.
        initViews();
        setListener();
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_writing_practice;
    }

    void initViews() {
        layoutQuestion = (ScrollView) getViewById(R.id.layout_question);
        mwvIntro = (MarkdownView) getViewById(R.id.mwv_introduction);
        mwvQuestion = (MarkdownView) getViewById(R.id.mwv_question);
        tvWriteDetailPre = (TextView) getViewById(R.id.tv_writedetail_pre);
        tvWriteDetailNext = (TextView) getViewById(R.id.tv_writedetail_next);
        ivWriteDetailQuestion = (FitImageView) getViewById(R.id.iv_writedetail_question);
        ivMaxIcon = (ImageView) getViewById(R.id.max);
        cbWriteDetailDemo = (TextView) getViewById(R.id.tv_writedetail_demo);
        mdvTypicalDemo = (MarkdownView) getViewById(R.id.typical_write_demo);
        layoutWriteExplain = (LinearLayout) getViewById(R.id.layout_write_explain);
        tvWritedemoTitle = (TextView) getViewById(R.id.tv_writedemo_title);
        tvWritededemoTime = (TextView) getViewById(R.id.tv_writededemo_time);
        videoPlayLayout = (LinearLayout) getViewById(R.id.layout_video_explain);
        mdvWriteThink = (MarkdownView) getViewById(R.id.mdv_ieltswritethink);
        // position is taken from the intent only before id is filled, so a refresh after
        // navigating keeps the current question instead of jumping back to the starting one.
        if (id == null) {
            position=getIntent().getIntExtra("position", 0);
        }
        int type = getIntent().getIntExtra("type", 0);
        String model = getIntent().getStringExtra("model");
        // A type of -1 hides previous and next; any other value shows them, and processPostionData
        // later sets whether they are enabled.
        if (type == -1) {
            tvWriteDetailPre.setVisibility(View.GONE);
            tvWriteDetailNext.setVisibility(View.GONE);
        } else {
            tvWriteDetailPre.setVisibility(View.VISIBLE);
            tvWriteDetailNext.setVisibility(View.VISIBLE);
        }
        ids=getIntent().getStringExtra("ids");
        // With several ids, for example "a,b,c" with position 1, id gets three entries and "b" is
        // requested; a single id is requested as it stands, without splitting.
        if (ids.contains(",")) {
            id=ids.split(",");
            requestData(id[position]);
        } else {
            tvWriteDetailPre.setEnabled(false);
            tvWriteDetailNext.setEnabled(false);
            requestData(ids);
        }

        // checkingAnalysis opens on the outline pane and relabels the toggle if it exists,
        // readingPassage opens on the sample essay, and any other value keeps the layout's default
        // panes.
        if (model.equals("checkingAnalysis")) {
            mdvTypicalDemo.setVisibility(View.GONE);
            cbWriteDetailDemo.setEnabled(true);
            layoutQuestion.setVisibility(View.GONE);
            layoutWriteExplain.setVisibility(View.VISIBLE);
            if (rightbtn != null) {
                rightbtn.setText(R.string.timuxiangqing);
            }
        } else if (model.equals("readingPassage")) {
            showOriginCompLayout();
        }
    }

    /**
     * Left empty because the detail response is handled in the subscriber inside requestData.
     */
    @Override
    protected void processData(WriteDeatilBean writeDeatilBean) {

    }


    /**
     * 请求数据
     */
    void requestData(String id) {
        showLoading();
        // Button states are set from position before the response arrives, so they already match
        // the question being loaded.
        processPostionData();
        currentQuestionId = id;
        QuestionRetrofitManager.builder()
                .getDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WriteDeatilBean>() {
                    @Override
                    public void call(WriteDeatilBean fullReadingBean) {
                        // A response without data or content leaves the title, popup and panes
                        // unchanged, but the demo and video loads below still run.
                        if (fullReadingBean.getData() != null && fullReadingBean.getData().getContent() != null) {
                            questionName = fullReadingBean.getData().getName();
                            // The share popup is rebuilt for each question so it carries the new
                            // id and name; until the first load with content it is null and the
                            // right title-bar button does nothing.
                            shareSpeakWritePopwindow = new ShareSpeakWritePopwindow(WritingPracticeActivity.this, currentQuestionId,
                                    questionName, false, WritingPracticeActivity.this);
                            // headbuilder is set in initTitleBar and is dereferenced here.
                            headbuilder.setTitle(questionName);
                            dataBean = fullReadingBean.getData();
                            // loadView throws for an empty question_detail array, which ends this
                            // callback before the demo and video loads and goneLoading run.
                            loadView();
                            CpsModel.cpsQuestion("进入题目", currentQuestionId, fullReadingBean.getData().getName(), "", new QuestionAddInfo("", currentQuestionId));
                        }
                        loadTypicalDemo();
                        loadVideoExplain();
                        goneLoading();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        goneLoading();
                        // Network failures show the network error view and IllegalStateException
                        // shows the no-data view. Any other error also shows the no-data view.
                        if (throwable instanceof HttpException || throwable instanceof UnknownHostException
                                || throwable instanceof SocketTimeoutException) {
                            showNetError();
                        } else {
                            showNoData();
                        }
                        throwable.printStackTrace();
                    }
                });
    }

    private void processPostionData() {
        // Example: with three ids, position 0 disables previous and position 2 disables next; with
        // no id array next is always disabled.
        if (position <= 0) {
            tvWriteDetailPre.setEnabled(false);
        } else {
            tvWriteDetailPre.setEnabled(true);
        }
        if (id == null || position == (id.length - 1)) {
            tvWriteDetailNext.setEnabled(false);
        } else {
            tvWriteDetailNext.setEnabled(true);
        }

    }

    void loadView() {
        if (dataBean != null) {
            // question_detail arrives either as an array, of which only the first element is used,
            // or as a single object; both end up in questionDetail.
            JsonElement jsonElement = dataBean.getContent().getQuestion_detail();
            if (jsonElement.isJsonArray()) {
                List<WriteDetailQuestionDetailBean> list = new Gson().fromJson(jsonElement, new TypeToken<List<WriteDetailQuestionDetailBean>>() {
                }.getType());
                // An empty array is reported as no data.
                if (list != null && list.size() > 0) {
                    questionDetail = list.get(0);
                } else {
                    questionDetail = null;
                    throw new IllegalStateException("question_detail is empty");
                }
            } else {
                questionDetail = new Gson().fromJson(jsonElement, WriteDetailQuestionDetailBean.class);
            }
            String test_material = questionDetail.getQuestion().getText();
            mwvQuestion.loadMaterialMdStyle(test_material);

            // Any failure while reading the introduction, such as a missing introduction object,
            // just hides that view and does not stop the rest of the render.
            try {
                if (!TextUtils.isEmpty(dataBean.getContent().getIntroduction().getText())) {
                    mwvIntro.loadIntroMdStyle(dataBean.getContent().getIntroduction().getText());
                } else {
                    mwvIntro.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                mwvIntro.setVisibility(View.GONE);
            }

            // img is kept in a field because the image click listener opens the full-size view
            // from it; the expand icon is shown and hidden together with the picture.
            img = questionDetail.getQuestion().getPicture();
            if (!TextUtils.isEmpty(img)) {
                ivWriteDetailQuestion.setVisibility(View.VISIBLE);
                ivMaxIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(UrlConfig.OnlineMediaHostUrl + img, ivWriteDetailQuestion, ImgUtil.defaultOptions);
            } else {
                ivWriteDetailQuestion.setVisibility(View.GONE);
                ivMaxIcon.setVisibility(View.GONE);
            }
            headbuilder.setTitle(dataBean.getName());
            // The answer analysis fills the outline pane.
            analysis = questionDetail.getAnswer_analysis().getText();
            mdvWriteThink.loadWriteIdeaMdStyle(analysis);
        }
    }

    void setListener() {
        ivWriteDetailQuestion.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openImgScan(WritingPracticeActivity.this, UrlConfig.OnlineMediaHostUrl + img);
            }
        });
        tvWriteDetailPre.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Relies on processPostionData enabling this button only when position is above
                // zero, which keeps the index in range.
                position--;
                requestData(id[position]);
            }
        });
        tvWriteDetailNext.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Relies on processPostionData enabling this button only when position is below
                // the last index of id.
                position++;
                requestData(id[position]);
                CpsModel.cpsQuestion("下一题", id[position], "", "", new QuestionAddInfo("", id[position]));
            }
        });
        cbWriteDetailDemo.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                showOriginCompLayout();
            }
        });
    }

    /**
     * 原文比较布局显示
     */
    private void showOriginCompLayout() {
        // Shows only the sample essay pane and disables its button so it cannot be pressed while
        // the essay is already showing.
        layoutWriteExplain.setVisibility(View.GONE);
        layoutQuestion.setVisibility(View.GONE);
        mdvTypicalDemo.setVisibility(View.VISIBLE);
        cbWriteDetailDemo.setEnabled(false);
    }

    /**
     * 初始化标题栏
     */
    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        // Kept so that requestData and loadView can set the title once the question name is known.
        headbuilder = builder;
        headbuilder.setLeftOperate(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The title-bar back first returns to the question pane if another pane is open;
                // the offline toast is shown whether or not the screen closed.
                if (canOperateBack()) {
                    finish();
                }
                if (!NetUtil.isNetworkConnected()) {
                    ToastUtils.showShort("当前无网络，请检查网络");
                }
            }
        });
        builder.setRightImgOperate(R.mipmap.speakwriteshare, new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Null until a detail response with content has arrived.
                if (shareSpeakWritePopwindow != null) {
                    shareSpeakWritePopwindow.showAsDropDown(mRightTv, 0, ScreenUtil.dp2px(48.0F));
                }
            }
        });
    }

    /**
     * 加载标准范文
     */
    private void loadTypicalDemo() {
        QuestionRetrofitManager.builder().getIeltsWriteDemo(currentQuestionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WriteDemoBean>() {
                    @Override
                    public void call(WriteDemoBean writeDemoBean) {
                        // Only a code of "0" with a non-empty list is used, and only its first
                        // entry; otherwise the pane is loaded with an empty string so that a
                        // previous question's essay does not stay on screen.
                        if ("0".equals(writeDemoBean.getCode()) && writeDemoBean.getData().getData() != null && writeDemoBean
                                .getData().getData().size() > 0) {
                            mdvTypicalDemo.loadMaterialMdStyle(((WriteDemoContentBean) writeDemoBean.getData().getData().get(0)).getContent().getText());
                            // Tracking is wrapped so that a failure in it does not escape this
                            // callback after the essay is already loaded.
                            try {
                                CpsModel.cpsQuestion("查看写作范文", currentQuestionId, ((WriteDemoContentBean) writeDemoBean.getData().getData().get(0)).getQuestionName(), "", new QuestionAddInfo("", ((WriteDemoContentBean) writeDemoBean.getData().getData().get(0)).getTextbookId(), "", "" , currentQuestionId));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            mdvTypicalDemo.loadMaterialMdStyle("");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A timeout is not in this list here; it falls to the last branch.
                        if (throwable instanceof HttpException || throwable instanceof UnknownHostException) {
                            showNetError();
                        } else if (throwable instanceof IllegalStateException) {
                            showNoData();
                        } else {
                            showNetError();
                        }
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 加载视频讲解
     */
    private void loadVideoExplain() {
        // The video is keyed by ctqaId. When it is empty no request is made, and the video layout
        // is hidden.
        String ctqaId = dataBean.getCtqaId();
        if (!TextUtils.isEmpty(dataBean.getCtqaId())) {
            VideoRetrofitManager.builder().getThinkVideo(ctqaId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<WriteThinkBean>() {
                @Override
                public void call(WriteThinkBean writeThinkBean) {
                    setVideoExplainData(writeThinkBean);
                }
            }, throwableAction);
        } else {
            videoUrl = null;
            videoPlayLayout.setVisibility(View.GONE);
        }
    }

    private void setVideoExplainData(final WriteThinkBean writeThinkBean) {
        // Reset first so that a URL from the previously shown question is never reused when this
        // response has no playable stream.
        videoUrl = null;
        if (writeThinkBean != null && writeThinkBean.getData() != null) {
            try {
                CpsModel.cpsQuestion("查看写作大纲", dataBean.getCtqaId(), writeThinkBean.getData().getName(), "", new QuestionAddInfo("", dataBean.getCtqaId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<WriteThinkDesBean> dest = writeThinkBean.getData().getDest();
            if (dest != null && dest.size() > 0) {
                // The first entry with a non-empty path and a type containing HLS is used, and its
                // path is turned into a dest.m3u8 playlist address.
                for (WriteThinkDesBean writeThinkDes : dest) {
                    String destPath = writeThinkDes.getDest();
                    if (!TextUtils.isEmpty(destPath) && writeThinkDes.getType().contains("HLS")) {
                        videoUrl = "http://media6.example" + destPath + "/" + "dest.m3u8";
                        break;
                    }
                }
            }
        }

        if (TextUtils.isEmpty(videoUrl)) {
            videoPlayLayout.setVisibility(View.GONE);
        } else {
            videoPlayLayout.setVisibility(View.VISIBLE);
            tvWritedemoTitle.setText(writeThinkBean.getData().getName());
            // Duration is treated as seconds and shown as minutes:seconds, seconds zero-padded.
            // For example, 125 shows "2:05".
            tvWritededemoTime.setText(writeThinkBean.getData().getDuration() / 60 + ":" + (writeThinkBean.getData().getDuration
                    () % 60 < 10 ? "0" : "") + writeThinkBean.getData().getDuration() % 60);
            // The listener is replaced on each load and captures this response, so the player gets
            // the current video name.
            videoPlayLayout.setOnClickListener(new OnClickListener() {
                @Override
                protected void clickOperate() {
                    LaunchOperate.openLandscapeVideoPlayA(WritingPracticeActivity.this, videoUrl, "", String.valueOf(dataBean.getId()), dataBean.getName(), dataBean.getCtqaId(), writeThinkBean.getData().getName());
                }
            });
        }
    }

    /**
     * 是否能返回上一页面
     */
    private boolean canOperateBack() {
        // When the outline or the essay is open, restores the question pane and returns false so
        // the caller stays on this screen; returns true only when neither of those panes is
        // visible.
        if (layoutWriteExplain.getVisibility() == View.VISIBLE || mdvTypicalDemo.getVisibility() == View.VISIBLE) {
            cbWriteDetailDemo.setEnabled(true);
            mdvTypicalDemo.setVisibility(View.GONE);
            layoutWriteExplain.setVisibility(View.GONE);
            layoutQuestion.setVisibility(View.VISIBLE);
            // The question is shown again, so the button offers the outline, as changeQuestion does.
            if (rightbtn != null) {
                rightbtn.setText(R.string.datisilu);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // The first back press from the outline or the essay returns to the question pane, and the
        // next one leaves.
        if (canOperateBack()) {
            super.onBackPressed();
        }
    }

    /**
     * 切换题目和大纲
     *
     * @param right 右上角按钮
     */
    @Override
    public void changeQuestion(RadioButton right) {
        // Stores the button so canOperateBack and initViews can relabel it later. From the
        // question pane this shows the outline and labels the button for question details; from
        // the outline it goes back to the question. The essay pane is closed in either case.
        rightbtn = right;
        mdvTypicalDemo.setVisibility(View.GONE);
        cbWriteDetailDemo.setEnabled(true);
        if (layoutWriteExplain.getVisibility() != View.VISIBLE) {
            layoutQuestion.setVisibility(View.GONE);
            layoutWriteExplain.setVisibility(View.VISIBLE);
            right.setText(R.string.timuxiangqing);
        } else {
            layoutQuestion.setVisibility(View.VISIBLE);
            layoutWriteExplain.setVisibility(View.GONE);
            right.setText(R.string.datisilu);
        }
    }
}
