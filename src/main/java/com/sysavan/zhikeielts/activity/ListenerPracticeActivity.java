/*
 * Shows one listening question from a list of question ids passed in the launch intent, plays its
 * audio and records the user's answers. loadData fetches the question and then fills the
 * introduction, material, answer inputs, analysis, optional explanation video and the timed
 * transcript. The audio is cached through a bound download service and played with a Vitamio
 * MediaPlayer, while three Handlers poll every few hundred milliseconds to update the time labels,
 * the transcript highlight and the sentence loop. currentState decides what a tap on the
 * start/pause control does. Moving to the next question first creates an answer paper if none
 * exists, then submits the answers, then loads the next id or opens the report. initViews must run
 * before setListener and getIntentData, because getIntentData hides views and starts loadData.
 */
package com.sysavan.zhikeielts.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.AnswerDetailAdapter;
import com.sysavan.zhikeielts.adapter.OriginCompositionAdapter;
import com.sysavan.zhikeielts.bean.AnswerReportDetail;
import com.sysavan.zhikeielts.bean.AnswerResult;
import com.sysavan.zhikeielts.bean.OriginCompositionItem;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.ContentBean;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.DataBean;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.DataBeans;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.ReadPriticeDetailTxtBean;
import com.sysavan.zhikeielts.bean.ShareBean;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.bean.listening.QuestionAnalysis;
import com.sysavan.zhikeielts.bean.listening.QuestionChoice;
import com.sysavan.zhikeielts.bean.listening.QuestionData;
import com.sysavan.zhikeielts.bean.listening.QuestionDesc;
import com.sysavan.zhikeielts.bean.listening.QuestionDetail;
import com.sysavan.zhikeielts.bean.listening.QuestionInfo;
import com.sysavan.zhikeielts.bean.listening.QuestionIntro;
import com.sysavan.zhikeielts.bean.listening.QuestionMaterial;
import com.sysavan.zhikeielts.bean.listening.QuestionResultInfo;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkDataBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkDesBean;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.constant.ConstantValue;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.listener.CommitAnswerCallback;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.listener.OnLongTimeClickListener;
import com.sysavan.zhikeielts.manager.FileDownloadInterface;
import com.sysavan.zhikeielts.manager.FileDownloadManager;
import com.sysavan.zhikeielts.manager.ImageManager;
import com.sysavan.zhikeielts.manager.ImageOption;
import com.sysavan.zhikeielts.model.CommitAnswerReportModel;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.model.CreateAnswerPaperModel;
import com.sysavan.zhikeielts.network.manager.BannerRetrofitManager;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.network.manager.VideoRetrofitManager;
import com.sysavan.zhikeielts.service.FileDownloadService;
import com.sysavan.zhikeielts.utils.KeyBoardUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.Md5Utils;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;
import com.sysavan.zhikeielts.webview.MarkdownProcessor;
import com.sysavan.zhikeielts.widget.CircleImageWrapper;
import com.sysavan.zhikeielts.widget.FitImageView;
import com.sysavan.zhikeielts.widget.NavigationLayout;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 听力试题详情界面
 */
public class ListenerPracticeActivity extends BaseLoadActivity implements NavigationLayout.NavigationListener {


    /**
     * Collapsible answer area. This activity is registered as its listener and receives
     * operateClick and keyboardState.
     */
    private NavigationLayout navigationLayout;
    /**
     * Read from the intent extra "model". After each question loads, processData uses it to open
     * the transcript or the answer analysis automatically.
     */
    private ConstantValue.OpenPractiseModel openPractiseModel;
    private RelativeLayout operateLayout;
    private LinearLayout layoutAnswerAnalysis;
    private ImageView ivAnswerAreaState;
    private RecyclerListView answerListView;  //详答流
    /**
     * Server data for the question on screen. loadData stamps the textbook id and name onto it,
     * downloadVoiceFile stores the audio URL in it, and the whole object is handed to the download
     * service.
     */
    private QuestionData questionData;
    private WriteThinkDataBean videoData;
    /**
     * Local audio file for the current question. downloadVoiceFile sets it to the cache path and
     * the download callback sets it to the downloaded file. playMusic only builds a data source
     * when it is non-null.
     */
    private File listeningFile;
    /**
     * Content part of questionData. When it is null, loadData shows the no-data page instead of
     * processing the question.
     */
    private QuestionInfo questionContent;
    private TextView tvPlayRaw;  //播放原文
    private TextView tvPlaySpeed;//当前播放倍速
    private ImageView ivPreListen;
    private ImageView ivNextListen;
    private SeekBar sbListenPlay;
    /**
     * Shows the single sentence being looped in sentence mode, in place of the transcript list.
     */
    private TextView tvRawOricom; //原文（逐句模式）
    private RecyclerListView lvOriginComposition; //原文列表（查看原文）
    private RelativeLayout layoutAnswerOrigin;
    private CircleImageWrapper imageWrapper;
    /**
     * Vitamio player. It is null before the first play and after releaseMediaPlayer. playMusic
     * creates a new one on each call, so most click handlers check for null and isPlaying before
     * touching it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Audio length in milliseconds, captured in onPrepared and reported in seconds when playback
     * ends naturally.
     */
    private long audioDuration; //音频时长
    /**
     * Milliseconds saved by pauseMusic, which resumeMusic seeks back to before restarting.
     */
    private long currentPlayPosition;
    /**
     * Delay in milliseconds between sentence-loop checks, set to one third of the current sentence
     * length by setRawPlayParams.
     */
    private long rawPlayPeriod;
    private LinearLayout layoutVideoExplain; //视频解析控件
    private ImageView ivVideoLogo;
    private TextView tvVideoDuration;
    private TextView tvVideoName;
    /**
     * elapsedRealtime reading taken on entering sentence mode. It is reset to 0 on leaving so the
     * next session starts fresh.
     */
    private long beginRawPlayTime;

    /**
     * States of the start/pause control. WaitDownload leads to Downloading, and a successful
     * download or a cached file leads to Playing. Playing and PausePlay alternate on taps, natural
     * completion gives Downloaded, and any download or playback failure returns to WaitDownload.
     */
    private enum ListenerState {
        WaitDownload, Downloading, Downloaded, Playing, PausePlay
    }

    private FitImageView ivMaterial;
    private TextView tvMaterialText;

    private AudioManager audioManager;
    /**
     * Reset to WaitDownload by every loadData, so a new question always starts from the download
     * step.
     */
    private ListenerState currentState = ListenerState.WaitDownload;
    /**
     * Obtained from the service binder in onServiceConnected. It stays null until the asynchronous
     * bind completes, and downloadVoiceFile calls it when the audio is not cached.
     */
    private FileDownloadService.DownloadHandler downloadHandler;
    private CommitAnswerReportModel commitAnswerReportModel;
    private CreateAnswerPaperModel createAnswerPaperModel;
    private Button btnShowAnswer;
    private Button btnCloseAnswer;
    private Button btnShowOrigin;
    private Button btnCloseOrigin;

    private String subjectId;
    private String questionId;
    private String questionName; //题目名称
    private String tagId;
    private String questionBody; //题目原文
    /**
     * One entry per choice of the first question detail, rebuilt for every question. The answer
     * adapter works on this list, and commitAnswerReport scores and submits it.
     */
    private List<AnswerResult> answerResults;
    private TextView tvIntroduction;
    private TextView tvAnswerAnalysisDetail;  //答案解析
    private String textBookId;
    private String textBookName;
    private String answerPaperId;
    /**
     * False means a single question: previous does nothing, and next submits only the current id
     * and ends with the report.
     */
    private boolean isPackage;
    private String practiseId;
    private String practiseName;
    /**
     * Ordered ids of the whole practice. It is indexed by currentQuestionPos, and
     * processPostionData reads its size on every load.
     */
    private List<String> questionIds; //试卷题目流
    private int currentQuestionPos;   //当前操作的题目位置
    private String currentQuestionId; //当前题目id
    private int currentPlayProgress = 0; //当前播放进度
    private TextView tvPrePractise; //上一题
    private TextView tvNextPractise; //下一题
    /**
     * Set by processNextQuestion for packages and read by loadNextQuestionData after the submit
     * callback, to choose between the next question and the report.
     */
    private boolean isHaveNext = false; //是否有下一题
    /**
     * The same instance is passed to requestAudioFocus and abandonAudioFocus, so the abandon call
     * matches the earlier request. Focus changes themselves are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };
    /**
     * Read-only viewing: the operate layout and the previous/next links are hidden.
     */
    private boolean isOnlyCheck; //是否只要查看
    private LinearLayout preAndNextLayout;
    /**
     * Built in processData and attached to every analytics event. Events sent before the first
     * question finishes loading carry null here.
     */
    private QuestionAddInfo cpsQuestionAddInfo;
    /**
     * Cleared for each question in setAnswerAnalysisData and set only when an HLS stream is found.
     * The video row is hidden unless it is set.
     */
    private String videoPlayUrl;
    /**
     * Index into originCompositionItems for sentence mode. getPreItemStartTime,
     * getNextItemStartTime and playByRawMode keep it within the list.
     */
    private int currentRawPos;

    /**
     * Transcript sentences in text order, each with start and end times in milliseconds and its
     * text.
     */
    private List<OriginCompositionItem> originCompositionItems;
    private OriginCompositionAdapter originComAdapter;
    /**
     * Trimmed transcript text. Each sentence is written as
     * {{time}}start/end{{end}}{{raw}}text{{end}}, with times in seconds.
     */
    private String originComposition; //原文内容


    /**
     * Kept across questions and players. playMusic applies it before prepare, so a chosen speed
     * carries over to the next question's audio.
     */
    private float currentPlaySpeed = 1.0f;

    /**
     * Registered with FileDownloadManager for the lifetime of the activity. Progress and success
     * events are applied only when their question id matches currentQuestionId, so a download
     * finishing for a question the user has already left does not start playing.
     */
    private FileDownloadInterface downloadInterface = new FileDownloadInterface() {
        @Override
        public void inProgress(String questinId, float progress, long total) {
            // The download ratio moves the ring on the start/pause control, for the current
            // question only.
            if (!TextUtils.isEmpty(questinId) && TextUtils.equals(questinId, currentQuestionId)) {
                imageWrapper.setProgress(progress);
            }
        }

        @Override
        public void onError(String questinId, Exception e) {
            // A failure for any question, current or not, resets the control so the user can tap
            // to retry the download.
            currentState = ListenerState.WaitDownload;
            imageWrapper.setImageRes(R.mipmap.listening_start);
        }

        @Override
        public void onResponse(String questinId, File response) {
            // A null file counts as a failed download.
            if (response == null) {
                currentState = ListenerState.WaitDownload;
                imageWrapper.setImageRes(R.mipmap.listening_start);
                return;
            }

            // The file is kept and played only if the user is still on the question it was
            // downloaded for.
            if (!TextUtils.isEmpty(questinId) && TextUtils.equals(questinId, currentQuestionId)) {
                listeningFile = response;
                cpsNormal("离线音频成功");
                playMusic();
            }
        }
    };

    /**
     * Order matters. initViews must come first because setListener and getIntentData use the
     * views. getIntentData then triggers loadData, whose processData may click buttons whose
     * listeners must already be set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(getApplicationContext());
        initViews();
        setListener();
        getIntentData();
        // Binding happens after loadData has started. The handler arrives asynchronously, so a tap
        // before the bind completes finds downloadHandler still null.
        bindDownloadService();
    }

    /**
     * 绑定下载服务
     */
    private void bindDownloadService() {
        Intent intent = new Intent(this, FileDownloadService.class);
        bindService(intent, connection, BIND_AUTO_CREATE);
        // The callback stays registered until onDestroy unregisters it.
        FileDownloadManager.getInstance().registDownloadCallback(downloadInterface);
    }

    /**
     * 服务连接
     * 并操作
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service lives in this app, so its binder is cast directly to obtain the handler
            // used to queue downloads.
            FileDownloadService.DownloadBinder binder = (FileDownloadService.DownloadBinder) service;
            downloadHandler = binder.getHandler();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     *数据加载
     */
    private void loadData() {
        // Every question starts over from the download step. The position data is refreshed before
        // the request so the previous link reflects the new index.
        currentState = ListenerState.WaitDownload;
        showLoading();
        processPostionData();
        // The response is delivered on the main thread because both callbacks update views.
        QuestionRetrofitManager.builder().getListenPractiseInfo(currentQuestionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuestionResultInfo>() {
                    @Override
                    public void call(QuestionResultInfo practiseInfo) {
                        questionData = practiseInfo.data;
                        if (questionData != null) {
                            // The textbook id and name from the intent travel with the question
                            // data into the download service.
                            questionData.parentId = textBookId;
                            questionData.parentName = textBookName;
                            // The header title changes from the default text to the question name.
                            mHeaderBuilder.setTitle(questionData.name);
                            questionContent = questionData.content;
                            // Without content nothing can be drawn, so the no-data page replaces
                            // the loading view. The question's ids are not updated in that case.
                            if (questionContent == null) {
                                showNoData();
                            } else {
                                tagId = questionData.tagId;
                                subjectId = questionData.subjectId;
                                questionId = questionData.id;
                                questionName = questionData.name;
                                processData();
                                goneLoading();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An IllegalStateException is treated as an empty result. Any other error
                        // shows the network error page, which leads back to loadData through
                        // refreshData.
                        if (throwable instanceof IllegalStateException) {
                            showNoData();
                        } else {
                            showNetError();
                        }
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Reads all launch parameters, creates the submit models and starts the first load. It depends
     * on views already found by initViews.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        textBookId = intent.getStringExtra("textBookId");
        textBookName = intent.getStringExtra("textBookName");
        answerPaperId = intent.getStringExtra("answerPaperId");
        isPackage = intent.getBooleanExtra("isPackage", false);
        practiseId = intent.getStringExtra("practiseId");
        practiseName = intent.getStringExtra("practiseName");
        // The list arrives as a Serializable extra and is cast unchecked. loadData's
        // processPostionData calls size() on it.
        questionIds = (List<String>) intent.getSerializableExtra("questionIds");
        // Index of the question to open first. It defaults to 0 when the extra is absent.
        currentQuestionPos = intent.getIntExtra("currentPos", 0);
        openPractiseModel = (ConstantValue.OpenPractiseModel) intent.getSerializableExtra("model");
        isOnlyCheck = intent.getBooleanExtra("isOnlyCheck", false);
        // Read-only mode hides submission and navigation before any data is shown.
        if (isOnlyCheck) {
            //只查看
            operateLayout.setVisibility(View.GONE);
            tvPrePractise.setVisibility(View.GONE);
            tvNextPractise.setVisibility(View.GONE);
        }
        if (questionIds != null) {
            currentQuestionId = questionIds.get(currentQuestionPos);
        }
        // Both models must exist before the user can move on, because processNextQuestion calls
        // one of them and the callbacks chain into the other.
        commitAnswerReportModel = new CommitAnswerReportModel(commitAnswerCallback);
        createAnswerPaperModel = new CreateAnswerPaperModel(createAnswerCallback);
        //请求服务器数据
        loadData();
    }

    /**
     * 题目处理
     */
    private void processData() {
        // Analytics info is built first so that every event sent during setup carries the practice
        // and question ids.
        cpsQuestionAddInfo = new QuestionAddInfo("", "", "", practiseId, questionId);
        cpsNormal("进入题目");
        // startPlayTime is set here so that, when the asynchronous transcript parse compares
        // sentence times against it, the starting sentence can be found.
        getStartPlayTime();
        loadOriginCompData();
        // setQuestionData also sets questionBody, which the answer report later includes.
        setQuestionData();
        setAnswerAnalysisData();
        setAnswerDetailData();
        // performClick runs the same listener as a user tap. Showing the transcript also closes
        // the analysis panel, and showing the analysis also closes the transcript.
        if (openPractiseModel == ConstantValue.OpenPractiseModel.OriginComposition) {
            //听力查看原文
            btnShowOrigin.performClick();
        } else if (openPractiseModel == ConstantValue.OpenPractiseModel.AnswerAnalysis) {
            //查看答案解析
            btnShowAnswer.performClick();
        }
        // Re-reads the id for the current position, keeping it in step with currentQuestionPos.
        if (questionIds != null) {
            currentQuestionId = questionIds.get(currentQuestionPos);
        }
    }

    /**
     * 加载中文原文数据
     */
    private void loadOriginCompData() {
        // Fetches the transcript separately from the question and parses only the text of the
        // first returned entry.
        QuestionRetrofitManager.builder().getRranslateChTxt(questionId).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ReadPriticeDetailTxtBean>() {
            @Override
            public void call(ReadPriticeDetailTxtBean readPriticeDetailTxtBean) {
                DataBean data = readPriticeDetailTxtBean.getData();
                List<DataBeans> dataBeansList = data.getData();
                // An empty result returns without touching the transcript data, which keeps
                // whatever was parsed before.
                if (dataBeansList == null || dataBeansList.size() == 0)
                    return;
                DataBeans dataBeans = dataBeansList.get(0);
                ContentBean content = dataBeans.getContent();
                if (content != null) {
                    String originCompition = content.getText();
                    setOriginComposition(originCompition);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {
        // Placeholder title, replaced by the question name once loadData succeeds.
        headerBuilder.setTitle("听力练习");

        headerBuilder.setRightImgOperate(R.mipmap.share_icon, new OnClickListener() {
            @Override
            protected void clickOperate() {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) tvPrePractise.getContext().getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before sharing, in case an answer field has focus.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(tvPrePractise.getApplicationWindowToken(), 0);
                }
                //分享
                if (NetUtil.isNetworkConnected()) {
                    getShareData();
                } else {
                    ToastUtils.showShort("当前无网络，请检查网络");
                }
            }
        });
    }

    protected void initViews() {
        navigationLayout = (NavigationLayout) getViewById(R.id.navigation_layout);
        operateLayout = (RelativeLayout) getViewById(R.id.navigation);
        layoutAnswerAnalysis = (LinearLayout) getViewById(R.id.layout_answer_analysis);
        tvIntroduction = (TextView) getViewById(R.id.tv_introduction);
        ivMaterial = (FitImageView) getViewById(R.id.iv_material);
        tvMaterialText = (TextView) getViewById(R.id.tv_material_text);

        // The answer-analysis panel is sized to the navigation layout's height plus 160 pixels.
        layoutAnswerAnalysis.getLayoutParams().height = navigationLayout.getNavigatHeight() + 160;
        layoutAnswerAnalysis.requestLayout();

        ivAnswerAreaState = (ImageView) getViewById(R.id.iv_answer_area_state);
        answerListView = (RecyclerListView) getViewById(R.id.answer_listview);
        imageWrapper = (CircleImageWrapper) getViewById(R.id.iv_start_pause_listener);
        tvPlayRaw = (TextView) getViewById(R.id.tv_play_raw);
        tvPlaySpeed = (TextView) getViewById(R.id.tv_listener_speed);
        ivPreListen = (ImageView) getViewById(R.id.iv_pre_listener);
        ivNextListen = (ImageView) getViewById(R.id.iv_next_listener);
        tvPlayingTime = (TextView) getViewById(R.id.tv_playing_time);
        tvTotalTime = (TextView) getViewById(R.id.tv_total_time);
        sbListenPlay = (SeekBar) getViewById(R.id.sb_listen_play);
        tvRawOricom = (TextView) getViewById(R.id.tv_raw_oricom);
        lvOriginComposition = (RecyclerListView) getViewById(R.id.lv_origin_composition);
        layoutAnswerOrigin = (RelativeLayout) getViewById(R.id.layout_answer_origin);
        layoutVideoExplain = (LinearLayout) getViewById(R.id.layout_video_explain);

        ivVideoLogo = (ImageView) getViewById(R.id.iv_writededemo_img);
        tvVideoDuration = (TextView) getViewById(R.id.tv_writededemo_time);
        tvVideoName = (TextView) getViewById(R.id.tv_writedemo_title);
        tvAnswerAnalysisDetail = (TextView) getViewById(R.id.tv_answer_analysis_detail);
        tvPrePractise = (TextView) getViewById(R.id.tv_pre_practise);
        tvNextPractise = (TextView) getViewById(R.id.tv_next_practise);
        btnShowAnswer = (Button) getViewById(R.id.btn_show_answer);
        btnCloseAnswer = (Button) getViewById(R.id.btn_close_answer);
        btnShowOrigin = (Button) getViewById(R.id.btn_show_origin);
        btnCloseOrigin = (Button) getViewById(R.id.btn_close_origin);
        preAndNextLayout = (LinearLayout) getViewById(R.id.bottom_layout);
    }

    private void setListener() {
        navigationLayout.registNaviListener(this);

        imageWrapper.setOnClickListener(new OnLongTimeClickListener(1600) {
            @Override
            protected void clickOperate() {
                //按下开始暂停
                switch (currentState) {
                    // Each tap is handled by the current state, not by the icon shown.
                    case WaitDownload:
                        //开始下载
                        downloadVoiceFile();
                        break;
                    case Downloading:
                        ToastUtils.showShort("听力文件正在下载,请稍后...");
                        break;
                    // Reached after natural completion. playMusic creates a fresh player and
                    // starts from the parsed start time again.
                    case Downloaded:
                        playMusic();
                        break;
                    // The event reports the position before the pause.
                    case Playing:
                        cpsMedia("音频暂停");
                        pauseMusic();
                        break;
                    case PausePlay:
                        cpsMedia("音频继续");
                        resumeMusic();
                        break;
                }
            }
        });
        // The transcript mode toggle works only while audio is playing, because both modes depend
        // on the current position.
        tvPlayRaw.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // The label still shows the sentence-mode text, so this tap enters sentence
                    // mode. playByRawMode then changes the label to full-text mode.
                    if (tvPlayRaw.getText().toString().contains("逐句")) {
                        //准备逐句播放
                        playByRawMode();
                        beginRawPlayTime = SystemClock.elapsedRealtime();
                        cpsNormal("进入逐句播放");
                    } else {
                        // Seconds elapsed between the two SystemClock.elapsedRealtime
                        // readings taken on entering and leaving sentence mode.
                        long time = (SystemClock.elapsedRealtime() - beginRawPlayTime) / 1000;
                        // The value reported is whole seconds spent in sentence mode.
                        cpsNormal("退出逐句播放", String.valueOf(time));
                        beginRawPlayTime = 0;
                        playByAllOriComMode();
                    }
                }
            }
        });
        tvPlaySpeed.setOnClickListener(
                new OnClickListener() {
                    @Override
                    protected void clickOperate() {
                        try {
                            changePlayMusic();
                            // The event reports the position in seconds after the speed change.
                            // The try block stops a null player from crashing the click.
                            long time = mediaPlayer.getCurrentPosition() / 1000;
                            cpsNormal("音频切换倍速", String.valueOf(time));
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }

        );
        ivMaterial.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {

                // The tag holds the full image URL that setQuestionData set, and it opens the
                // image viewer at index 0.
                Object object = ivMaterial.getTag();
                if (object != null) {
                    Intent intent = new Intent(ListenerPracticeActivity.this, ScanImgsActivity.class);
                    intent.putExtra("imgurl", object.toString());
                    intent.putExtra("pos", 0);
                    startActivity(intent);
                }


            }
        });
        ivPreListen.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Seeks to the start of the previous sentence. The helper also updates the
                // sentence text and the loop period, so sentence mode keeps looping the new
                // sentence.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    long pos = getPreItemStartTime();
                    mediaPlayer.seekTo(pos);
                    cpsMedia("音频快退");
                }
            }
        });
        ivNextListen.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Seeks to the start of the next sentence. At the last sentence it stays on that
                // sentence and seeks back to its start.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    long pos = getNextItemStartTime();
                    mediaPlayer.seekTo(pos);
                    cpsMedia("音频快进");
                }

            }
        });
        tvPrePractise.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The player is paused and released before the load so that the old question's
                // audio cannot keep playing or be reused for the new question.
                pauseMusic();
                releaseMediaPlayer();
                processPreQuestion();
            }
        });
        tvNextPractise.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Playback stops before submitting. The next question, if any, is loaded only
                // after the submit callback returns.
                pauseMusic();
                releaseMediaPlayer();
                processNextQuestion();
            }
        });
        btnShowAnswer.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                cpsNormal("查看答案");
                // The answer area is expanded unless in read-only mode, where navigation is hidden
                // anyway.
                if (!isOnlyCheck && navigationLayout != null)
                    navigationLayout.navigeteFunction(true);
                layoutAnswerAnalysis.setVisibility(View.VISIBLE);
                btnShowAnswer.setVisibility(View.GONE);
                btnCloseAnswer.setVisibility(View.VISIBLE);
                // Clicking close on the transcript also leaves sentence mode and shows the
                // navigation layout again. Each show button clicks the other panel's close button,
                // never its show button, so the clicks cannot loop.
                btnCloseOrigin.performClick();
            }
        });
        btnCloseAnswer.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!isOnlyCheck && navigationLayout != null)
                    navigationLayout.navigeteFunction(false);
                layoutAnswerAnalysis.setVisibility(View.GONE);
                btnShowAnswer.setVisibility(View.VISIBLE);
                btnCloseAnswer.setVisibility(View.GONE);
            }
        });
        btnShowOrigin.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Shows the transcript list and the sentence-mode toggle, and hides the answer
                // navigation so the two panels never overlap.
                cpsNormal("查看原文");
                tvPlayRaw.setVisibility(View.VISIBLE);
                navigationLayout.setVisibility(View.GONE);
                lvOriginComposition.setVisibility(View.VISIBLE);
                btnShowOrigin.setVisibility(View.GONE);
                btnCloseOrigin.setVisibility(View.VISIBLE);
                btnCloseAnswer.performClick();
            }
        });
        btnCloseOrigin.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Leaving the transcript also leaves sentence mode, which stops the loop handler
                // and restores the list.
                playByAllOriComMode();
                tvPlayRaw.setVisibility(View.GONE);
                navigationLayout.setVisibility(View.VISIBLE);
                // Making navigation visible again must not bring back the operate layout in
                // read-only mode.
                if (isOnlyCheck)
                    operateLayout.setVisibility(View.GONE);
                lvOriginComposition.setVisibility(View.GONE);
                btnShowOrigin.setVisibility(View.VISIBLE);
                btnCloseOrigin.setVisibility(View.GONE);
            }
        });
        sbListenPlay.setOnSeekBarChangeListener(seekBarChangeListener);
        layoutVideoExplain.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The video row is visible only when videoPlayUrl was found, and videoData is set
                // in that same callback.
                LaunchOperate.openLandscapeVideoPlayA(ListenerPracticeActivity.this,
                        videoPlayUrl,
                        practiseId,
                        questionId,
                        questionName,
                        String.valueOf(videoData.getId()),
                        videoData.getName());
            }
        });
    }

    /**
     * 获取上一单元的开始时间
     */
    private long getPreItemStartTime() {
        // Moves one sentence back from the one under the playhead and returns its start time in
        // milliseconds. For example, at sentence 3 it selects sentence 2. At sentence 0, or when
        // the playhead is before the first sentence (-1), it stays at 0. It requires the
        // transcript to be parsed.
        long time;

        currentRawPos = getCurrentAdapterPos();
        if (currentRawPos < 1) {
            currentRawPos = 0;
        } else {
            currentRawPos--;
        }
        // Refreshes the loop period and the displayed text for the newly selected sentence.
        setRawPlayParams();
        OriginCompositionItem preItem = originCompositionItems.get(currentRawPos);
        tvRawOricom.setText(preItem.content);
        time = (long) preItem.startTime;
        return time;
    }

    /**
     * 获取下一单元的开始时间
     */
    private long getNextItemStartTime() {
        long time;

        // Moves one sentence forward, stopping at the last. With 5 sentences, sentence 4 stays 4
        // and sentence 1 becomes 2. A -1 result from getCurrentAdapterPos becomes 0.
        currentRawPos = getCurrentAdapterPos();
        int maxPos = originCompositionItems.size() - 1;
        if (currentRawPos < maxPos) {
            currentRawPos++;
        } else {
            currentRawPos = maxPos;
        }
        setRawPlayParams();
        OriginCompositionItem nextItem = originCompositionItems.get(currentRawPos);
        tvRawOricom.setText(nextItem.content);
        time = (long) nextItem.startTime;
        return time;
    }

    /**
     * 获取当前item位置
     */
    private int getCurrentAdapterPos() {
        // Linear scan over sentence times. It returns the sentence whose span contains the
        // position. In a gap between sentences it returns the one before the gap: for spans 0–2000
        // and 2500–5000, a position of 2200 gives 0. Before the first sentence it returns -1.
        // After the last sentence no break happens and it returns 0.
        int pos = 0;
        long playingTime = mediaPlayer.getCurrentPosition();
        for (int i = 0; i < originCompositionItems.size(); i++) {
            OriginCompositionItem item = originCompositionItems.get(i);
            if (item.startTime <= playingTime && item.endTime >= playingTime) {
                pos = i;
                break;
            } else if (item.startTime >= playingTime) {
                pos = i - 1;
                break;
            }
        }
        return pos;
    }

    /**
     * 逐句播放(从当前开始播放)
     */
    private void playByRawMode() {
        // The loop starts on the sentence under the playhead. A -1 from a position before the
        // first sentence is clamped to 0.
        currentRawPos = getCurrentAdapterPos();
        if (currentRawPos < 0) {
            currentRawPos = 0;
        }
        setRawPlayParams();
        // The first check runs immediately, and later checks are spaced by rawPlayPeriod.
        rawPlayHandler.sendEmptyMessage(0);
        tvRawOricom.setVisibility(View.VISIBLE);
        lvOriginComposition.setVisibility(View.GONE);
        tvPlayRaw.setText("全文播放");
    }

    /**
     * 准备逐句播放参数信息
     */
    private void setRawPlayParams() {
        // The loop is checked three times per sentence. For example, a sentence from 1500 to 4500
        // ms gives a 1000 ms period, so playback may run up to one period past the end before
        // jumping back.
        OriginCompositionItem item = originCompositionItems.get(currentRawPos);
        rawPlayPeriod = (long) ((item.endTime - item.startTime) / 3);
        tvRawOricom.setText(item.content);
    }

    /**
     * 全文播放
     */
    private void playByAllOriComMode() {
        tvRawOricom.setVisibility(View.GONE);
        lvOriginComposition.setVisibility(View.VISIBLE);
        // Removing the pending message ends the sentence-loop polling.
        rawPlayHandler.removeMessages(0);
        tvPlayRaw.setText("逐句播放");
    }

    /**
     * 改变播放倍速
     */
    private void changePlayMusic() {
        // The speed changes only while playing, and the next speed is chosen from the label text.
        // For example, "×1.25" contains neither "0.75" nor "1.0", so it becomes "×0.75". Any label
        // matching none of the three leaves the speed unchanged, but it is still applied.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            //按 0.75 -> 1.0 -> 1.25 循环切换倍速
            String currentSpeed = tvPlaySpeed.getText().toString();
            if (currentSpeed.contains("0.75")) {
                tvPlaySpeed.setText("×1.0");
                currentPlaySpeed = 1.0f;
            } else if (currentSpeed.contains("1.0")) {
                tvPlaySpeed.setText("×1.25");
                currentPlaySpeed = 1.25f;
            } else if (currentSpeed.contains("1.25")) {
                tvPlaySpeed.setText("×0.75");
                currentPlaySpeed = 0.75f;
            }
            mediaPlayer.setPlaybackSpeed(currentPlaySpeed);
        }
    }

    /**
     * 上一题
     */
    private void processPreQuestion() {
        // Only packages can go back. At position 0 the index stays 0 and the same question is
        // reloaded.
        if (isPackage) {
            currentQuestionPos = currentQuestionPos <= 0 ? currentQuestionPos : --currentQuestionPos;
            currentQuestionId = questionIds.get(currentQuestionPos);
            loadData();
        }
    }

    /**
     * 提交答题结果
     */
    private void commitAnswerReport(boolean isHaveNext) {
        // Scoring is local and only feeds the analytics event. The server receives the raw report
        // with each userAnswer.
        showLoading();
        AnswerReportDetail answerDetil = new AnswerReportDetail(questionId, questionName, questionBody, answerResults);
        if (!isPackage)
            isHaveNext = false;
        cpsNormal("提交");
        int correctNum = 0;
        // Each result counts at most once, and only if its userAnswer equals one of its non-empty
        // accepted answers, ignoring case. The break stops further checks after a match.
        for (AnswerResult result : answerResults) {
            for (String answerItem : result.correctAnswer) {
                if (!TextUtils.isEmpty(answerItem)) {
                    String answerItemCase = answerItem.toLowerCase();
                    if (!TextUtils.isEmpty(result.userAnswer)) {
                        String userInputCase = result.userAnswer.toLowerCase();
                        if (answerItemCase.equals(userInputCase)) {
                            correctNum++;
                            break;
                        }
                    }
                }
            }
        }
        // Integer percentage. For example, 3 correct out of 4 gives 300 / 4 = 75.
        cpsNormal("下一题", String.valueOf(correctNum * 100 / answerResults.size()));
        // The result arrives in commitAnswerCallback, which moves on to the next question or to
        // the report.
        commitAnswerReportModel.commitAnswerReport(answerPaperId, answerDetil, isHaveNext);
    }

    /**
     * 下一题相关处理
     */
    private void processNextQuestion() {
        if (isPackage) {
            // True unless on the last index. With 5 ids, position 4 gives false and position 3
            // gives true.
            isHaveNext = currentQuestionPos == questionIds.size() - 1 ? false : true;
        }
        // The question name stands in for a missing practice name, because creating a paper and
        // opening the report both need one.
        if (TextUtils.isEmpty(practiseName)) {
            practiseName = questionData.name;
        }
        // Without a paper id, a paper is created first. createAnswerCallback stores the returned
        // id and then submits, so later questions in the same session go straight to
        // commitAnswerReport.
        if (TextUtils.isEmpty(answerPaperId)) {
            //传送所有的数据
            if (isPackage) {
                //创建试卷
                createAnswerPaperModel.createAnswerPaper(tagId,
                        subjectId,
                        practiseId,
                        practiseName,
                        questionIds);
            } else {
                // A single question gets a paper holding only its own id.
                List<String> questionIdList = new ArrayList<>();
                questionIdList.add(currentQuestionId);
                createAnswerPaperModel.createAnswerPaper(tagId,
                        subjectId,
                        practiseId,
                        practiseName,
                        questionIdList);
            }
        } else {
            commitAnswerReport(isHaveNext);
        }
    }


    /**
     * 上一题按钮可用与否处理
     */
    private void processPostionData() {
        // The previous link is disabled for a one-question list or at the first position, and
        // enabled otherwise.
        if (questionIds.size() == 1) {
            tvPrePractise.setEnabled(false);
        } else if (currentQuestionPos <= 0) {
            tvPrePractise.setEnabled(false);
        } else {
            tvPrePractise.setEnabled(true);
        }
    }

    /**
     * 题目数据
     */
    private void setQuestionData() {
        QuestionIntro intro = questionContent.getIntroduction();
        if (intro == null || TextUtils.isEmpty(intro.text)) {
            tvIntroduction.setVisibility(View.GONE);
        } else {
            // Introduction text is converted from Markdown to HTML and then to styled text.
            String text = MarkdownProcessor.getInstance().mark(intro.text);
            tvIntroduction.setText(Html.fromHtml(text));
        }
        // Only the first question detail is used here and in the answer and analysis setup.
        QuestionDetail questionDetail = questionContent.getQuestion_detail().get(0);
        QuestionDesc questionInfo = questionDetail.getQuestion();
        if (questionInfo != null && !TextUtils.isEmpty(questionInfo.text)) {
            questionBody = questionInfo.text;
            String text = MarkdownProcessor.getInstance().mark(questionBody);
            tvMaterialText.setText(Html.fromHtml(text));
        } else {
            // An empty string instead of null is sent in the report when the question has no text.
            questionBody = "";
            tvMaterialText.setVisibility(View.GONE);
        }
        //图片信息
        if (questionInfo != null && !TextUtils.isEmpty(questionInfo.picture)) {
            ivMaterial.setVisibility(View.VISIBLE);
            // The tag keeps the full URL for the full-screen viewer opened by tapping the image.
            ivMaterial.setTag(UrlConfig.MediaHostUrl + questionInfo.picture);
            ImageManager.displayImg(UrlConfig.MediaHostUrl + questionInfo.picture,
                    ivMaterial,
                    ImageOption.defaultOptions);
        } else {
            ivMaterial.setVisibility(View.GONE);
        }
    }

    /**
     * 详答流
     */
    private void setAnswerDetailData() {
        answerResults = new ArrayList<>();
        List<JsonElement> choices = questionContent.getQuestion_detail().get(0).choices;
        for (JsonElement element : choices) {
            // Each choice is parsed from its raw JSON element, and one answer row is made per
            // choice in the same order.
            QuestionChoice choice = new Gson().fromJson(element, QuestionChoice.class);
            AnswerResult detail = new AnswerResult(choice.question_index, choice.content, "");
            answerResults.add(detail);
        }
        // A new adapter is created for every question, so answers never carry over between
        // questions.
        AnswerDetailAdapter detailAdapter = new AnswerDetailAdapter(answerListView, this, answerResults);
        answerListView.setAdapter(detailAdapter);
    }

    /**
     * 设置答案解析
     */
    private void setAnswerAnalysisData() {
        QuestionDetail practiseDetail = questionContent.getQuestion_detail().get(0);
        if (practiseDetail != null) {
            QuestionAnalysis answerAnalysis = practiseDetail.answer_analysis;
            if (answerAnalysis != null && !TextUtils.isEmpty(answerAnalysis.text))
                tvAnswerAnalysisDetail.setText(answerAnalysis.text);
            // Clears any video from the previous question before an asynchronous lookup may set a
            // new one.
            videoPlayUrl = null;
            layoutVideoExplain.setVisibility(View.GONE);
            String ctqaId = questionData.ctqaId;
            // A video is requested only when the question has an id for one.
            if (!TextUtils.isEmpty(ctqaId)) {
                VideoRetrofitManager.builder().getThinkVideo(ctqaId).subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<WriteThinkBean>() {
                    @Override
                    public void call(WriteThinkBean writeThinkBean) {
                        videoData = writeThinkBean.getData();
                        // No destinations means no playable video, so the row stays hidden.
                        if (videoData.getDest() == null || videoData.getDest().size() == 0) {
                            layoutVideoExplain.setVisibility(View.GONE);
                        } else {
                            layoutVideoExplain.setVisibility(View.VISIBLE);
                            tvVideoName.setText(writeThinkBean.getData().getName());
                            // Seconds are zero-padded. For example, 125 seconds
                            // gives "2:05".
                            tvVideoDuration.setText("视频时长:" + writeThinkBean.getData().getDuration() / 60 + ":" + (writeThinkBean.getData().getDuration() % 60 < 10 ? "0" : "") + writeThinkBean.getData().getDuration() % 60);
                            List<WriteThinkDesBean> destList = writeThinkBean.getData().getDest();
                            if (destList != null && destList.size() > 0) {
                                for (WriteThinkDesBean des : destList) {
                                    String dest = des.getDest();
                                    //获取到类型为HLS的视频
                                    if (des.getType().contains("HLS") && !TextUtils.isEmpty(dest)) {
                                        videoPlayUrl = "http://media6.example" + dest + "/dest.m3u8";
                                        break;
                                    }
                                }
                            }
                            // Destinations exist but none are HLS, so the row is hidden again.
                            if (TextUtils.isEmpty(videoPlayUrl)) {
                                layoutVideoExplain.setVisibility(View.GONE);
                            }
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
    }

    /**
     * 从材料中解析起始播放时间
     */
    private void getStartPlayTime() {
        // Parses the first {{time}}start/end{{end}} marker in the material and keeps the start in
        // milliseconds. For example, "{{time}}12.5/30{{end}}" gives 12500. Without material text,
        // the previous value is kept.
        QuestionMaterial material = questionContent.material;
        if (material != null && !TextUtils.isEmpty(material.text)) {
            String text = material.text;
            int timeStartIndex = text.indexOf("{{time}}", 0);  //获取{{time}}起始位置
            int timeEndIndex = text.indexOf("{{end}}", timeStartIndex);
            String[] times = text.substring(timeStartIndex + "{{time}}".length(), timeEndIndex).split("/");
            startPlayTime = (long) (Float.valueOf(times[0]) * 1000);
        }
    }

    /**
     * 加载原文信息
     */
    private void setOriginComposition(String originCompition) {
        // An empty transcript leaves the previous data untouched. Otherwise the sentence list is
        // rebuilt from the beginning of the text.
        if (!TextUtils.isEmpty(originCompition)) {
            originComposition = originCompition.trim();
            originCompositionItems = new ArrayList<>();
            processOriginComposition(0);
        }
    }

    /**
     * 起始纪录标志位
     */
    private int firstItemPosition = 0;

    /**
     * 处理原文更新
     */
    private void processOriginComposition(int index) {
        // Recursive parser, one call per sentence, each starting where the previous sentence's
        // closing {{end}} began. It stops once that index reaches the text's last {{end}}. For
        // example, "{{time}}0/2.5{{end}}{{raw}}Hello{{end}}" produces one item (0–2500 ms,
        // "Hello"), then recurses at the final {{end}}, which installs the adapter.
        if (index + "{{end}}".length() >= originComposition.lastIndexOf("{{end}}")) {
            //加载结束
            originComAdapter = new OriginCompositionAdapter(lvOriginComposition, this, originCompositionItems);
            lvOriginComposition.setAdapter(originComAdapter);
        } else {
            //开始解析内容
            OriginCompositionItem item = new OriginCompositionItem();
            int timeStartIndex = originComposition.indexOf("{{time}}", index);  //获取{{time}}起始位置
            int timeEndIndex = originComposition.indexOf("{{end}}", timeStartIndex);
            String[] times = originComposition.substring(timeStartIndex +
                    "{{time}}".length(), timeEndIndex)
                    .split("/");
            // Marker times are in seconds and are converted to milliseconds to match the player's
            // positions.
            item.startTime = Float.valueOf(times[0]) * 1000;
            item.endTime = Float.valueOf(times[1]) * 1000;
            int rawStartIndex = originComposition.indexOf("{{raw}}", timeEndIndex);
            int rawEndIndex = originComposition.indexOf("{{end}}", rawStartIndex);
            item.content = originComposition.substring(rawStartIndex +
                    "{{raw}}".length(), rawEndIndex).trim();
            originCompositionItems.add(item);
            //获取当前播放位置的提示
            if (item.startTime <= startPlayTime && item.endTime >= startPlayTime) {
                firstItemPosition = originCompositionItems.size() - 1;
                lvOriginComposition.scrollTo(firstItemPosition, 20);
            }
            processOriginComposition(rawEndIndex);
        }
    }

    /**
     * 下载音频
     */
    private void downloadVoiceFile() {
        // The cache name is the MD5 of the full audio URL plus ".mp4" in the listening cache
        // directory. The same question therefore maps to the same file, and a file already present
        // is played without downloading.
        if (questionContent.material == null || TextUtils.isEmpty(questionContent.material.audio)) {
            ToastUtils.showShort("该听力音频文件暂不能下载");
        } else {
            String url = UrlConfig.MediaHostUrl + questionContent.material.audio;
            // The service reads the URL from the question data it is given.
            questionData.audioUrl = url;
            String fileName = Md5Utils.encode(url) + ".mp4";
            listeningFile = new File(CommonConfig.DirAppCacheListen, fileName);
            if (listeningFile.exists()) {
                playMusic();
            } else {
                downloadHandler.download(questionData);
                // The state changes only after the download has been queued, and further taps just
                // show a toast until a callback arrives.
                currentState = ListenerState.Downloading;
                cpsNormal("开始离线音频");
            }
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_listener_practice;
    }

    /**
     * 折叠时，显示上下题控件
     */
    @Override
    public void operateClick(NavigationLayout.NavigationState naviState) {
        // Collapsed navigation shows the previous/next links. Expanding it hides them and closes
        // the keyboard.
        if (naviState == NavigationLayout.NavigationState.COLLAPSED) {
            ivAnswerAreaState.setImageResource(R.mipmap.arrow_down_gray);
            tvPrePractise.setVisibility(View.VISIBLE);
            tvNextPractise.setVisibility(View.VISIBLE);
            preAndNextLayout.setClickable(false);
        } else {
            tvPrePractise.setVisibility(View.GONE);
            tvNextPractise.setVisibility(View.GONE);
            ivAnswerAreaState.setImageResource(R.mipmap.arrow_up_gray);
            KeyBoardUtil.closeSoft(this, navigationLayout.getWindowToken());
            preAndNextLayout.setClickable(true);
        }
    }

    /**
     * Shows the transcript area again once a delayed message arrives after the keyboard closes.
     */
    Handler keyboardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            layoutAnswerOrigin.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 软键盘弹出时隐藏原文区域，收起后延时显示
     */
    @Override
    public void keyboardState(boolean isShowKeyboard) {
        if (isShowKeyboard) {
            layoutAnswerOrigin.setVisibility(View.GONE);
        } else {
            // Re-showing is delayed by 180 ms after the keyboard hides.
            keyboardHandler.sendEmptyMessageDelayed(0, 180);
        }
    }

    private void initAudioManager() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }


    /**
     * Saves the position for resumeMusic, stops transcript highlighting and gives up audio focus.
     * The time poller stops on its own at its next tick, once isPlaying is false. It is safe to
     * call with no player, as the navigation clicks and onPause do.
     */
    private void pauseMusic() {
        if (mediaPlayer != null) {
            currentState = ListenerState.PausePlay;
            imageWrapper.setImageRes(R.mipmap.listening_start);
            currentPlayPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
        originComHandler.removeMessages(0);
        startOtherMusice();
    }

    private void releaseMediaPlayer() {
        // The event is sent before release, while the position can still be read.
        cpsMedia("音频退出播放器");
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * With a live player it seeks back to the saved position and restarts both pollers. Without
     * one it falls back to a full playMusic, which also re-applies the material start time.
     */
    private void resumeMusic() {
        currentState = ListenerState.Playing;
        imageWrapper.setImageRes(R.mipmap.listening_pause);
        if (mediaPlayer != null) {
            stopOthersMusic();
            mediaPlayer.seekTo(currentPlayPosition);
            mediaPlayer.start();
            mListenTimeHandler.sendEmptyMessage(0);
            originComHandler.sendEmptyMessage(0);
        } else {
            playMusic();
        }
    }

    /**
     * Every 200 ms it passes the playhead to the transcript adapter for highlighting. It keeps
     * rescheduling while the adapter is still null, so highlighting begins as soon as the
     * transcript arrives. Only pauseMusic and onDestroy stop it.
     */
    private Handler originComHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long playingTime = mediaPlayer.getCurrentPosition();
            if (originComAdapter == null) {
                originComHandler.sendEmptyMessageDelayed(0, 200);
            } else {
                originComAdapter.notifyUIByPlayingTime(playingTime);
                originComHandler.sendEmptyMessageDelayed(0, 200);
            }
        }
    };


    /**
     * Does nothing while already playing. Otherwise it re-reads the start time, takes focus from
     * other audio and replaces any existing player with a new one.
     */
    private void playMusic() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying())
                return;
            currentState = ListenerState.Playing;
            getStartPlayTime();
            imageWrapper.setImageRes(R.mipmap.listening_pause);
            initAudioManager();
            stopOthersMusic();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer(this);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On a playback error the cached file is deleted and fetched again, which
                    // replays it through the download callback.
                    listeningFile.delete();
                    downloadVoiceFile();
                    return false;
                }
            });
            if (listeningFile != null) {
                mediaPlayer.setDataSource(listeningFile.getAbsolutePath());
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //播放结束的回调
                        currentState = ListenerState.Downloaded;
                        imageWrapper.setImageRes(R.mipmap.listening_start);
                        startOtherMusice();
                        cpsNormal("音频播放到自然结束", String.valueOf(audioDuration / 1000));
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == 704) {
                            /** Do task When the audio init OK. **/
                            mp.audioInitedOk(mp.audioTrackInit());
                        }
                        return true;
                    }
                });
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        LogUtils.e("seek completed --- > result " + mp.getCurrentPosition());
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback starts as soon as the player is prepared, and both pollers are
                        // started from here.
                        mediaPlayer.start();
                        audioDuration = mediaPlayer.getDuration();
                        originComHandler.sendEmptyMessage(0);
                        // When a start offset exists, the first progress tick waits 100 ms after
                        // the seek. The progress poller also repeats the seek until the position
                        // reaches the offset.
                        if (startPlayTime > 0) {
                            mediaPlayer.seekTo(startPlayTime);
                            mListenTimeHandler.sendEmptyMessageDelayed(0, 100);
                        } else {
                            mListenTimeHandler.sendEmptyMessage(0);
                        }
                    }
                });
                // The speed is set before prepare so a speed chosen earlier applies from the first
                // frame.
                mediaPlayer.setPlaybackSpeed(currentPlaySpeed);
                mediaPlayer.prepare();   //进行预处理
                cpsNormal("进入播放器音频开始播放", "0");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any setup failure leaves the control ready for another tap and gives audio focus
            // back.
            currentState = ListenerState.WaitDownload;
            imageWrapper.setImageRes(R.mipmap.listening_start);
            startOtherMusice();
        }
    }

    /**
     * 重新启动其他应用的声音
     */
    private void startOtherMusice() {
        // audioManager is only set once playMusic has run, so before that there is no focus to
        // give back.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    /**
     * 停止其他应用的声音
     */
    private void stopOthersMusic() {
        // Transient focus is requested only when other audio is active. startOtherMusice gives it
        // back when playback completes or pauses.
        boolean isMusicActive = audioManager.isMusicActive();
        if (isMusicActive) {
            int ret = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LogUtils.i("requestAudioFocus successfully.");
            } else {
                LogUtils.e("requestAudioFocus failed.");
            }
        }
    }

    /**
     * 音频监听回调 --- 进度更新
     */
    private Handler mListenTimeHandler = new Handler() {
        // Every 200 ms it updates the time labels and the seek bar, in milliseconds. It stops
        // rescheduling once the player is gone or not playing, so each restart must send a new
        // message.
        @Override
        public void handleMessage(Message msg) {
            //未在播放时直接返回，停止轮询
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                return;
            }

            long currPosition = mediaPlayer.getCurrentPosition();
            // Enforces the material start time. For example, with 12500 and a position of 300 it
            // seeks forward; a later tick at 12600 sets it to -1, so later backward seeks from the
            // seek bar or the previous-sentence control are not undone.
            if (startPlayTime > currPosition) {
                mediaPlayer.seekTo(startPlayTime);
            } else {
                startPlayTime = -1;
            }

            long duration = mediaPlayer.getDuration();
            updateTextViewWithTimeFormat(tvPlayingTime, currPosition);
            updateTextViewWithTimeFormat(tvTotalTime, duration);
            // The bar's range is the duration in milliseconds, so its progress can be passed
            // straight to seekTo.
            sbListenPlay.setMax((int) duration);
            sbListenPlay.setProgress((int) currPosition);

            mListenTimeHandler.sendEmptyMessageDelayed(0, 200);
        }
    };

    /**
     * 进行逐句播放
     */
    private Handler rawPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Without a player the loop cannot run, so the view returns to full-text mode and
            // polling ends.
            if (mediaPlayer == null) {
                playByAllOriComMode();
                return;
            }
            long playingTime = mediaPlayer.getCurrentPosition();
            OriginCompositionItem item = originCompositionItems.get(currentRawPos);
            // Once the playhead reaches the sentence end it jumps back to the sentence start,
            // repeating the same sentence until the mode is left or the sentence changes.
            if (playingTime >= item.endTime) {
                mediaPlayer.seekTo((long) item.startTime);
            }
            rawPlayHandler.sendEmptyMessageDelayed(0, rawPlayPeriod);
        }
    };

    /**
     * 播放进度拖动
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // When not playing, the thumb snaps back to where the touch began, so dragging has no
            // effect. While playing, only the elapsed label follows the drag.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                seekBar.setProgress(currentPlayProgress);
            } else {
                updateTextViewWithTimeFormat(tvPlayingTime, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The starting progress is saved so onProgressChanged can restore it if nothing is
            // playing.
            currentPlayProgress = seekBar.getProgress();
            if (mediaPlayer == null || !mediaPlayer.isPlaying())
                return;
            // Progress updates pause during the drag so the poller does not pull the thumb back.
            mListenTimeHandler.removeMessages(0);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mediaPlayer == null || !mediaPlayer.isPlaying())
                return;

            int seekPosition = seekBar.getProgress();
            mediaPlayer.seekTo(seekPosition);

            // The poller restarts after the seek.
            mListenTimeHandler.sendEmptyMessage(0);
        }
    };

    private TextView tvPlayingTime;
    private TextView tvTotalTime;
    private long startPlayTime = 0;

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss from one hour up. For example, 125000 gives
     * "02:05" and 3725000 gives "01:02:05".
     */
    private void updateTextViewWithTimeFormat(TextView view, long milliseconds) {
        long second = milliseconds / 1000;
        //计算时长 格式--时
        long hh = second / 3600;
        //格式--分
        long mm = second % 3600 / 60;
        //格式--秒
        long ss = second % 60;
        String strTemp;
        if (0 != hh) {
            strTemp = String.format(Locale.CHINA, "%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format(Locale.CHINA, "%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Leaving the screen pauses the audio, and resuming needs a tap on the control.
            pauseMusic();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops every poller, unregisters the download callback and releases the player before the
        // activity goes away. The try block lets super.onDestroy run even if a step throws.
        try {
            unbindService(connection);
            if (rawPlayHandler != null) {
                rawPlayHandler.removeMessages(0);
                rawPlayHandler = null;
            }
            if (mListenTimeHandler != null) {
                mListenTimeHandler.removeMessages(0);
                mListenTimeHandler = null;
            }
            FileDownloadManager.getInstance().unRegistDownloadCallback();
            releaseMediaPlayer();
            if (originComHandler != null) {
                originComHandler.removeMessages(0);
                originComHandler = null;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    private CommitAnswerCallback createAnswerCallback = new CommitAnswerCallback() {
        @Override
        public void success(String result) {
            // The new paper id is kept so later questions skip paper creation, and the answers are
            // then submitted against it.
            answerPaperId = result;
            commitAnswerReport(isHaveNext);
        }

        @Override
        public void failed(String code) {
            // Code "10" opens the login screen. Other failure codes are ignored here.
            if (code.equals("10")) {
                LaunchOperate.openLoginActivity(ListenerPracticeActivity.this);
            }
        }
    };

    private CommitAnswerCallback commitAnswerCallback = new CommitAnswerCallback() {
        @Override
        public void failed(String code) {
            // Code "10" opens the login screen. Any other failure is shown in a toast but still
            // moves on, like a success.
            if (code.equals("10")) {
                LaunchOperate.openLoginActivity(ListenerPracticeActivity.this);
            } else {
                goneLoading();
                ToastUtils.showShort("提交答题结果失败");
                loadNextQuestionData();
            }
        }

        @Override
        public void success(String response) {
            ToastUtils.showShort("提交答题结果成功");
            loadNextQuestionData();
        }
    };

    private void loadNextQuestionData() {
        // Advances only within a package and only when a next question exists. Otherwise the
        // report opens and this screen closes.
        if (isPackage && isHaveNext) {
            currentQuestionPos++;
            currentQuestionId = questionIds.get(currentQuestionPos);
            loadData();
        } else {
            // The ids are joined by dropping the brackets from the list's text form, so a standard
            // list of a, b and c gives "a, b, c".
            String questionIdList = questionIds.toString().replace("[", "").replace("]", "");
            LaunchOperate.openReportActivity(this,
                    answerPaperId,
                    subjectId,
                    practiseId,
                    practiseName,
                    questionIdList);
            finish();
        }
    }


    @Override
    public void refreshData() {
        // Retry from the error page reloads the current question id.
        loadData();
    }

    /**
     * 获取分享数据
     */
    void getShareData() {
        showLoading();
        // Requests the share fields for the fixed source "20" and uses only the first entry.
        BannerRetrofitManager.builder().getShareData("picture,link,subTitle,mainTitle", "20").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<ShareBean>() {
                    @Override
                    public void call(ShareBean shareBean) {
                        goneLoading();
                        // Sharing needs code "0" and at least one data entry. Otherwise a toast
                        // reports there is nothing to share.
                        if (shareBean != null && "0".equals(shareBean.getCode()) && shareBean.getData() != null && shareBean.getData().size() > 0) {
                            String picture = shareBean.getData().get(0).getPicture();
                            String link = shareBean.getData().get(0).getLink();
                            String subTitle = shareBean.getData().get(0).getSubTitle();
                            String mainTitle = shareBean.getData().get(0).getMainTitle();
                            LaunchOperate.showShare(ListenerPracticeActivity.this, mainTitle, subTitle, picture, link);

                        } else {
                            ToastUtils.showShort("无分享内容");
                        }
                        // The share analytics event is sent whether or not share content was
                        // found.
                        CpsModel.cpsQuestion("分享习题", currentQuestionId, "", "", new QuestionAddInfo("", currentQuestionId));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        goneLoading();
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });
    }


    /**
     * Sends an analytics event stamped with the playhead in whole seconds. The try block absorbs
     * the case where the player is gone.
     */
    private void cpsMedia(String type) {
        try {
            long time = mediaPlayer.getCurrentPosition() / 1000;
            CpsModel.cpsQuestion(type, questionId, questionName, String.valueOf(time), cpsQuestionAddInfo);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Sends an analytics event with no amount for the current question. Exceptions are caught so
     * analytics cannot break the screen.
     */
    private void cpsNormal(String type) {
        try {
            CpsModel.cpsQuestion(type, questionId, questionName, "", cpsQuestionAddInfo);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Sends an analytics event with an amount, such as seconds or a percentage.
     */
    private void cpsNormal(String type, String amount) {
        try {
            CpsModel.cpsQuestion(type, questionId, questionName, amount, cpsQuestionAddInfo);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
