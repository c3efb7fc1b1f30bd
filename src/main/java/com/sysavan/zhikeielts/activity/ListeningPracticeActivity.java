/*
 * Runs one listening-practice screen. It fetches a question by id, hands the data to a question
 * fragment and an answer-analysis fragment, and parses the additional-material text into
 * paragraphs and sentences, each with a time range. It then plays the question's audio with a
 * Vitamio MediaPlayer, from a cached file or one fetched through a bound download service. While
 * the player runs, three main-thread Handlers poll it: one keeps playback inside the material's
 * time window and refreshes the labels, seek bar and transcript scroll, one feeds the playing time
 * to the transcript adapter, and one loops a single sentence. A ListenerState field decides what
 * the round play button does. questionPos indexes questionIds, and the previous, next and submit
 * buttons move it and reload through loadData.
 */
package com.sysavan.zhikeielts.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.ListeningOriginCompAdapter;
import com.sysavan.zhikeielts.bean.OriginCompParagraphItem;
import com.sysavan.zhikeielts.bean.OriginCompRawItem;
import com.sysavan.zhikeielts.bean.ShareBean;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.bean.listening.AddMaterial;
import com.sysavan.zhikeielts.bean.listening.QuestionData;
import com.sysavan.zhikeielts.bean.listening.QuestionInfo;
import com.sysavan.zhikeielts.bean.listening.QuestionResultInfo;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.fragment.AnswerAnalysisFragment;
import com.sysavan.zhikeielts.fragment.QuestionFragment;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.listener.OnLongTimeClickListener;
import com.sysavan.zhikeielts.manager.FileDownloadInterface;
import com.sysavan.zhikeielts.manager.FileDownloadManager;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.BannerRetrofitManager;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.service.FileDownloadService;
import com.sysavan.zhikeielts.utils.KeyBoardUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.Md5Utils;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.OriginCompParser;
import com.sysavan.zhikeielts.utils.ScreenUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;
import com.sysavan.zhikeielts.widget.CircleImageWrapper;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The player, the parsed transcript and the question data are all replaced per question, while the
 * two fragments and the measured material height live for the whole screen.
 */
public class ListeningPracticeActivity extends BaseLoadActivity {
    private ListeningOriginCompAdapter originCompAdapter;
    private LinearLayout listeningRootLayout;//键盘监听根布局
    private AnswerAnalysisFragment analysisFragment;//答案解析的fragment
    private QuestionFragment questionFragment;//题目fragment
    private RelativeLayout layoutQuestion;//题目和材料的父布局
    private LinearLayout layoutMaterial;//材料布局
    private RelativeLayout layoutOriginComp;//原文布局
    private RecyclerListView rlvOriginComp;//原文对应的recipeview
    private LinearLayout layoutAnswerAnalysis;//答案布局
    private RelativeLayout layoutAudioPlay;//听力播放布局
    private CircleImageWrapper ciwAudioController;// 听力播放
    private TextView tvPlayingTime;// 当前播放时间
    private TextView tvTotalTime;// 总时间
    private SeekBar playSeekBar;// 播放进度条
    private TextView tvPlaySpeed;// 听力播放速度
    private ImageView tvPreRaw, tvNextRaw;//听力上一句下一句控制
    private TextView tvPlayMode;//听力播放模式
    private LinearLayout bottomOperateLayout;//题目上一题下一题操作布局
    private TextView tvPreQuestion;// 前一个练习
    private TextView tvNextQuestion;// 下一个练习
    private TextView tvSubmitQuestion;// 提交按钮
    private RadioButton rbOriginComp, rbAnswerAnalysis;
    private RadioGroup rgBottom;

    /**
     * Pending seek target in ms. While the position is still before it, mListenTimeHandler seeks
     * forward to it, and once it is reached the field is set to -1 so later backward seeks are not
     * pulled forward again.
     */
    private long startPlayTime;//开始播放时间
    private long beginRawPlayTime;//开始逐句播放的时间戳
    /**
     * Set in onPrepared and only read when playback completes, to report the length in whole
     * seconds.
     */
    private long audioDuration;//音频播放的时长，单位：ms
    /**
     * Saved by pauseMusic and sought to again by resumeMusic.
     */
    private long currentPlayPosition;//当前播放到位置
    private float currentPlaySpeed = 1.f;// 当前音频播放速度
    /**
     * Start of the material's audio window in ms, derived from the material's audioStartTime, or 0
     * when that is empty.
     */
    private long originStartPlayTime;//原文开始时间
    /**
     * End of the window in ms, Long.MAX_VALUE when the material gives no end, so the end clamp
     * never fires.
     */
    private long originEndPlayTime;//原文结束时间
    /**
     * Measured only once, on the first question whose processData finds a non-zero height. It is
     * the reference for shrinking and restoring the material layout by 175dp.
     */
    private int originMaterialHeight = 0;//原材料的高度
    /**
     * Reset to 0 for each question. The seek bar snaps back to this value whenever the player is
     * not playing.
     */
    private int currentPlayProgress;//播放进度
    /**
     * Indices into paragraphItems and into that paragraph's rawItems. They are refreshed from the
     * player position by getPlayingRawItem and stepped by the previous and next sentence buttons.
     */
    private int paraPosition;//当前播放段落的position
    private int rawPosition;//当前播放句子的position
    /**
     * Set in processData to half of the screen height minus 200dp, and passed to the transcript
     * list's scrollTo on every tick.
     */
    private int offsetTop;//原文模式滚动的高度

    /**
     * True while a finger is on the transcript list. It is cleared 5 s after the finger lifts, and
     * while it is true the list is not auto-scrolled.
     */
    private boolean isUserScroll = false;
    private boolean isPackage;//是否是专项集训
    /**
     * Set to true by a sentence tap or a seek-bar drag past the window end, and reset to false for
     * each new question.
     */
    private boolean canOverStep;//允许滑动播放越过原文结束时间
    /**
     * When false, the delayed keyboard-closed handler leaves the audio bar hidden.
     */
    private boolean canShowAudioLayout = true;//是否能出现音频播放layout
    private boolean isPlayByRaw = false;//是否按句播放

    /**
     * Drives the play button: WaitDownload downloads, Downloading only shows a toast, Downloaded
     * starts from scratch, Playing pauses and PausePlay resumes.
     */
    private ListenerState currentState = ListenerState.WaitDownload;
    /**
     * Null until onServiceConnected runs, and downloadVoiceFile depends on it.
     */
    private FileDownloadService.DownloadHandler downloadHandler;
    private QuestionInfo questionContent;//听力内容
    private File listeningFile;//当前听力文件
    private AudioManager audioManager;//音频播放管理类
    private OriginCompParagraphItem currentParaItem;//当前播放的原文段落对象
    private OriginCompRawItem currentRawItem;//当前播放的原文句子对象
    /**
     * Replaced by setAddMoreMaterialData for each question. It is an empty list when the question
     * has no material text, and the sentence buttons check for that.
     */
    private java.util.List<OriginCompParagraphItem> paragraphItems;
    private MediaPlayer mediaPlayer;
    private QuestionAddInfo cpsQuestionAddInfo;

    private String subjectId;//科目id
    private String questionId;
    /**
     * The id that was requested, which download callbacks are matched against. questionId is the
     * id returned in the response and is used for the share link and reports.
     */
    private String currentQuestionId;
    private String questionName;
    private String answerPaperId;
    private String textBookId, textBookName;
    private String practiseId, practiseName;
    /**
     * Read from the intent. processData honours "readingPassage" or "checkingAnalysis" once and
     * then overwrites the field, so later questions open on the question layout.
     */
    private String model;

    private ArrayList<String> questionIds;
    /**
     * Position in questionIds. It comes from the "currentPos" extra, defaults to 0, and must index
     * into the list.
     */
    private int questionPos;

    private QuestionData questionData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before getIntentData, because it starts loadData, which toggles the
        // navigation buttons. The service binds last, so a download tapped before the connection
        // is up finds downloadHandler null.
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
        getIntentData();
        bindDownloadService();
    }

    private void bindDownloadService() {
        Intent intent = new Intent(this, FileDownloadService.class);
        // The callback stays registered with the FileDownloadManager singleton until onDestroy
        // unregisters it.
        bindService(intent, connection, BIND_AUTO_CREATE);
        FileDownloadManager.getInstance().registDownloadCallback(downloadInterface);
    }

    private enum ListenerState {
        WaitDownload,
        Downloading,
        Downloaded,
        Playing,
        PausePlay
    }

    private void loadData() {
        // Resetting the state makes the next tap on the play button look for the new question's
        // audio instead of resuming the old one.
        currentState = ListenerState.WaitDownload;
        showLoading();
        // Navigation buttons are updated for questionPos before the response arrives.
        processPostionData();
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the subscriber may touch views directly.
        QuestionRetrofitManager.builder()
                .getListenPractiseInfo(currentQuestionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuestionResultInfo>() {
                    @Override
                    public void call(QuestionResultInfo practiseInfo) {
                        questionData = practiseInfo.data;
                        if (questionData == null) {
                            // A response with null data, or with data but null content, shows the
                            // no-data view, and the loading view is only hidden on the full
                            // success path.
                            showNoData();
                        } else {
                            // The textbook id and name from the intent are attached to the data
                            // before it is passed to the fragments.
                            questionData.parentId = textBookId;
                            questionData.parentName = textBookName;
                            mHeaderBuilder.setTitle(questionData.name);
                            questionContent = questionData.content;
                            if (questionContent == null) {
                                showNoData();
                            } else {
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
                        // An IllegalStateException from the request is treated as "no data"; every
                        // other error shows the network-error view.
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
     * Reads the launch extras and then starts the first load. When "questionIds" is absent,
     * currentQuestionId stays null for that request.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        textBookId = intent.getStringExtra("textBookId");
        textBookName = intent.getStringExtra("textBookName");
        answerPaperId = intent.getStringExtra("answerPaperId");
        isPackage = intent.getBooleanExtra("isPackage", false);
        practiseId = intent.getStringExtra("practiseId");
        practiseName = intent.getStringExtra("practiseName");
        questionIds = (ArrayList<String>) intent.getSerializableExtra("questionIds");
        questionPos = intent.getIntExtra("currentPos", 0);
        model = intent.getStringExtra("model");
        LogUtils.e("practiseId is " + practiseId + "question ids is " + String.valueOf(questionIds));
        //开启异步线程并请求后台数据
        if (questionIds != null) {
            // Throws IndexOutOfBoundsException if "currentPos" lies outside the list.
            currentQuestionId = questionIds.get(questionPos);
        }
        loadData();
    }

    /**
     * Per-question reset after a successful load: progress, window overrun, report info, both
     * fragments and the transcript. It also opens the view requested by the intent's model.
     */
    private void processData() {
        currentPlayProgress = 0;
        canOverStep = false;
        playSeekBar.setProgress(currentPlayProgress);
        // Rebuilt for each question so that every report carries the current practiseId and
        // questionId.
        cpsQuestionAddInfo = new QuestionAddInfo("", "", "", practiseId, questionId);
        setQuestionData();
        setAddMoreMaterialData();
        setAnswerAnalysisData();
        if (questionIds != null) {
            currentQuestionId = questionIds.get(questionPos);
        }
        // If the layout has not been measured yet, this reads 0, and the next question tries
        // again.
        if (originMaterialHeight == 0) {
            originMaterialHeight = layoutMaterial.getHeight();
        }
        if ("readingPassage".equals(model)) {
            rbOriginComp.setChecked(true);
        } else if ("checkingAnalysis".equals(model)) {
            rbAnswerAnalysis.setChecked(true);
        }
        model = "answeringQuestion";
        // Example: a 1920 px screen at density 3 has dp2px(200) = 600, so offsetTop = (1920 - 600)
        // / 2 = 660.
        offsetTop = (ScreenUtil.heightPixels - ScreenUtil.dp2px(200)) / 2;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("听力练习");
        builder.setLeftOperate(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (canOperateBack()) {
                    finish();
                }
            }
        });
        builder.goneRightTv();
        builder.setRightImgOperate(R.mipmap.share_icon, new OnClickListener() {
            @Override
            protected void clickOperate() {
                KeyBoardUtil.closeSoft(ListeningPracticeActivity.this, tvPreQuestion.getWindowToken());
                if (NetUtil.isNetworkConnected()) {
                    // Before any question name is known, a fixed title string is used instead of
                    // the empty questionName.
                    if (TextUtils.isEmpty(questionName)) {
                        LaunchOperate.showShare(ListeningPracticeActivity.this, "你敢说自己是学霸？我从斩雅思找道题来考考你。", "斩雅思", "", UrlConfig.ShareUrl + "question/" + questionId);
                    } else {
                        LaunchOperate.showShare(ListeningPracticeActivity.this, "你敢说自己是学霸？我从斩雅思找道题来考考你。", questionName, "", UrlConfig.ShareUrl + "question/" + questionId);
                    }
                } else {
                    ToastUtils.showShort("当前无网络，请检查网络");
                }
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_listening_practise;
    }

    protected void initViews() {
        listeningRootLayout = (LinearLayout) getViewById(R.id.listining_root_layout);
        layoutQuestion = (RelativeLayout) getViewById(R.id.question_layout);
        layoutMaterial = (LinearLayout) getViewById(R.id.material_layout);
        layoutOriginComp = (RelativeLayout) getViewById(R.id.origin_comp_layout);
        rlvOriginComp = (RecyclerListView) getViewById(R.id.rlv_origin_comp);
        layoutAnswerAnalysis = (LinearLayout) getViewById(R.id.layout_answer_analysis);
        layoutAudioPlay = (RelativeLayout) getViewById(R.id.audio_play_layout);
        ciwAudioController = (CircleImageWrapper) getViewById(R.id.iv_start_pause_listener);
        tvPlayingTime = (TextView) getViewById(R.id.tv_playing_time);
        tvTotalTime = (TextView) getViewById(R.id.tv_total_time);
        playSeekBar = (SeekBar) getViewById(R.id.sb_listen_play);
        tvPlaySpeed = (TextView) getViewById(R.id.tv_listener_speed);
        tvPreRaw = (ImageView) getViewById(R.id.pre_raw_tv);
        tvNextRaw = (ImageView) getViewById(R.id.next_raw_tv);
        tvPlayMode = (TextView) getViewById(R.id.tv_play_mode);
        bottomOperateLayout = (LinearLayout) getViewById(R.id.bottom_operate_layout);
        tvPreQuestion = (TextView) getViewById(R.id.tv_pre_practise);
        tvNextQuestion = (TextView) getViewById(R.id.tv_next_practise);
        tvSubmitQuestion = (TextView) getViewById(R.id.tv_submit_practise);
        rgBottom = (RadioGroup) getViewById(R.id.rg_bottom);
        rbOriginComp = (RadioButton) getViewById(R.id.cb_origin_comp);
        rbAnswerAnalysis = (RadioButton) getViewById(R.id.cb_answer_ques);
    }

    private void setListener() {
        // The round button is wrapped in OnLongTimeClickListener with 600, and its action depends
        // only on currentState.
        ciwAudioController.setOnClickListener(new OnLongTimeClickListener(600) {
            @Override
            protected void clickOperate() {
                switch (currentState) {
                    case WaitDownload:
                        downloadVoiceFile();
                        break;
                    case Downloading:
                        ToastUtils.showShort("听力文件正在下载,请稍后...");
                        break;
                    case Downloaded:
                        playMusic();
                        break;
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

        // Cycles the speed, then reports the label with the position in whole seconds, or 0 when
        // there is no player.
        tvPlaySpeed.setOnClickListener(new OnClickListener() {

            @Override
            protected void clickOperate() {
                try {
                    changePlayMusic();
                    long time = mediaPlayer != null ? mediaPlayer.getCurrentPosition() / 1000 : 0;
                    cpsNormal("音频切换倍速", String.valueOf(time));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Only a change to checked acts. The unchecked call fired by rgBottom.clearCheck in
        // showQuestionLayout does nothing.
        rbOriginComp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cpsNormal("查看原文");
                    canShowAudioLayout = false;
                    showOriginCompLayout();
                    rbOriginComp.setChecked(true);
                }
            }
        });

        // The visibility test keeps a repeated check from running checkAnswer and the height
        // shrink a second time.
        rbAnswerAnalysis.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b && layoutAnswerAnalysis.getVisibility() != View.VISIBLE) {
                    cpsNormal("查看答案");
                    canShowAudioLayout = false;
                    showAnswerLayout(false);
                    rbAnswerAnalysis.setChecked(true);
                }
            }
        });

        // The player is released so that the previous question loads its own audio from scratch.
        tvPreQuestion.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                canShowAudioLayout = true;
                pauseMusic();
                releaseMediaPlayer();
                processPreQuestion();
                showQuestionLayout();
            }
        });

        // In package mode this handler does not move questionPos. It stops the audio, commits the
        // answer report with getIsDone and shows the question layout again. Otherwise it goes
        // straight to loadNextQuestionData.
        tvNextQuestion.setOnClickListener(new OnLongTimeClickListener(1000) {
            @Override
            protected void clickOperate() {
                if (isPackage) {
                    pauseMusic();
                    releaseMediaPlayer();
                    boolean idDone = getIsDone();
                    questionFragment.commitAnswerReport(idDone);
                    canShowAudioLayout = true;
                    showQuestionLayout();
                } else {
                    loadNextQuestionData();
                }
            }
        });

        // Stops and releases audio, then commits the report. canShowAudioLayout is false so that
        // the keyboard handler does not bring the audio bar back.
        tvSubmitQuestion.setOnClickListener(new OnLongTimeClickListener(1000) {
            @Override
            protected void clickOperate() {
                //交卷调用的方法
                pauseMusic();
                releaseMediaPlayer();
                boolean idDone = getIsDone();
                questionFragment.commitAnswerReport(idDone);
                // Hides the audio bar from the keyboard handler for as long as the answer view is
                // showing.
                canShowAudioLayout = false;
            }
        });

        // Acts only while audio is playing and the transcript has paragraphs, then seeks to the
        // previous sentence's start.
        tvPreRaw.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (mediaPlayer != null && mediaPlayer.isPlaying() && !paragraphItems.isEmpty()) {
                    long pos = getPreItemStartTime();
                    mediaPlayer.seekTo(pos);
                    cpsMedia("音频快退");
                }
            }
        });

        // Same conditions as the previous-sentence button, but seeks to the next sentence's start.
        tvNextRaw.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (mediaPlayer != null && mediaPlayer.isPlaying() && !paragraphItems.isEmpty()) {
                    long pos = getNextItemStartTime();
                    mediaPlayer.seekTo(pos);
                    cpsMedia("音频快进");
                }
            }
        });

        // Only works while audio is playing. Entering sentence mode records a start timestamp and
        // starts the loop. Leaving reports the seconds spent in the mode and stops the loop. The
        // label is set to the other mode's name.
        tvPlayMode.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (!isPlayByRaw) {
                        tvPlayMode.setText(getResources().getString(R.string.shunxu_bofang));
                        beginRawPlayTime = SystemClock.elapsedRealtime();
                        cpsNormal("进入逐句播放");
                        isPlayByRaw = true;
                        playByRawMode();
                    } else {
                        tvPlayMode.setText(getResources().getString(R.string.danju_xunhuan));
                        long time = (SystemClock.elapsedRealtime() - beginRawPlayTime) / 1000;
                        cpsNormal("退出逐句播放", String.valueOf(time));
                        isPlayByRaw = false;
                        playByAllOriComMode();
                        beginRawPlayTime = 0;
                    }
                }
            }
        });

        playSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        // Treats the keyboard as open when the visible window is shorter than the screen by more
        // than a third. For example, on a 1920 px screen a 1100 px visible frame gives 820 > 640,
        // so the audio bar and the bottom bar are hidden.
        listeningRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                listeningRootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = ScreenUtil.getScreenHeight(ListeningPracticeActivity.this);
                int heightDifference = screenHeight - (r.bottom - r.top);
                if (heightDifference > screenHeight / 3) {
                    layoutAudioPlay.setVisibility(View.GONE);
                    bottomOperateLayout.setVisibility(View.GONE);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                } else {
                    // A layout pass without the keyboard schedules the bars to reappear after 200
                    // ms, and each later pass adds another delayed message.
                    keyboardHandler.sendEmptyMessageDelayed(0, 200);
                }
            }
        });

        // Every event other than ACTION_UP marks user scrolling and cancels any pending clear.
        // ACTION_UP schedules the clear for 5000 ms later. Returning false lets the list handle
        // the scroll itself.
        rlvOriginComp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    updateUserScroll.sendEmptyMessageDelayed(0, 5000);
                } else {
                    updateUserScroll.removeMessages(0);
                    isUserScroll = true;
                }
                return false;
            }
        });
    }

    /**
     * Outside package mode this returns false without touching questionIds. In package mode
     * questionIds must be non-null.
     */
    private boolean getIsDone() {
        // True while more package questions follow; the model then sends done="0", as the reading
        // screen does.
        return isPackage && questionPos != questionIds.size() - 1;
    }

    //加载下一条数据
    public void loadNextQuestionData() {
        // The list's toString "[a, b]" becomes "a, b", with the separating space kept, and is
        // passed to the report screen.
        String questionIdList = questionIds.toString().replace("[", "").replace("]", "");
        // In package mode the last question opens the report screen with the answer paper id the
        // fragment currently holds, then finishes. For ordinary questions the last one does
        // nothing here.
        if (isPackage) {
            //专项训练
            if (questionPos == questionIds.size() - 1) {
                // The paper may have been created by the fragment on the first submit.
                LaunchOperate.openReportActivity(ListeningPracticeActivity.this, questionFragment.getAnswerPaperId(), subjectId,
                        practiseId, practiseName, questionIdList);
                finish();
            } else {
                questionPos++;
                currentQuestionId = questionIds.get(questionPos);
                loadData();
            }
        } else {
            //普通的习题
            if (questionPos < questionIds.size() - 1) {
                questionPos++;
                currentQuestionId = questionIds.get(questionPos);
                loadData();
            }
        }
    }

    /**
     * 显示题目和材料
     */
    private void showQuestionLayout() {
        // Returns to the question and material view, with the audio bar allowed to show.
        canShowAudioLayout = true;
        // Clearing the radio group lets either radio button be checked again later, so its
        // listener fires again.
        rgBottom.clearCheck();
        mHeaderBuilder.setTitle(questionName);
        mHeaderBuilder.goneRightTv();
        layoutQuestion.setVisibility(View.VISIBLE);
        resetMaterialHeight();
        layoutAudioPlay.setVisibility(View.VISIBLE);
        questionFragment.goneCheckAnswer();
        layoutAnswerAnalysis.setVisibility(View.GONE);
        layoutOriginComp.setVisibility(View.GONE);
    }

    /**
     * Grows the material layout back by 175dp only when it is currently shorter than the first
     * measured height minus 50 px. This pairs with the shrink in showAnswerLayout; for example,
     * with an original height of 1000 px, a layout shrunk to 475 px is below 950 and is grown
     * back.
     */
    private void resetMaterialHeight() {
        if (layoutMaterial.getLayoutParams().height < originMaterialHeight - 50) {
            layoutMaterial.getLayoutParams().height = layoutMaterial.getMeasuredHeight() + ScreenUtil.dp2px(175);
            layoutMaterial.requestLayout();
        }
    }

    /**
     * 是否可以操作返回键
     *
     * @return true：可以返回  false：不可以返回
     */
    private boolean canOperateBack() {
        // True only when neither the answer view nor the original-text view is showing. Otherwise
        // the question layout is restored and the back action is consumed.
        boolean canBack = true;
        if (layoutAnswerAnalysis.getVisibility() == View.VISIBLE
                || layoutOriginComp.getVisibility() == View.VISIBLE) {
            showQuestionLayout();
            canBack = false;
        }
        return canBack;
    }

    /**
     * The audio bar stays visible in the original-text view so that playback can keep highlighting
     * and scrolling the transcript.
     */
    private void showOriginCompLayout() {
        layoutQuestion.setVisibility(View.GONE);
        layoutAnswerAnalysis.setVisibility(View.GONE);
        layoutOriginComp.setVisibility(View.VISIBLE);
        layoutAudioPlay.setVisibility(View.VISIBLE);
        mHeaderBuilder.setTitle(R.string.listening_origin_comp);
        mHeaderBuilder.showRightTv();
    }

    /**
     * 显示答案分析layout
     *
     * @param isSubmit 是否是交卷造成的显示答案页面
     */
    public void showAnswerLayout(boolean isSubmit) {
        // Shrinks the material by 175dp only while its measured height is still at least the
        // original minus 50 px, so repeated calls do not shrink it twice. When isSubmit is true,
        // questionIds must be non-null: the last question disables submit, and any other question
        // swaps the submit button for the next button.
        KeyBoardUtil.closeSoft(this, layoutMaterial.getWindowToken());
        if (layoutMaterial.getMeasuredHeight() >= originMaterialHeight - 50) {
            layoutMaterial.getLayoutParams().height =
                    layoutMaterial.getMeasuredHeight() - ScreenUtil.dp2px(175);
            layoutMaterial.requestLayout();
        }
        if (questionFragment != null) {
            questionFragment.checkAnswer();
            questionFragment.showAnswerAnalysis();
        }
        layoutAudioPlay.setVisibility(View.GONE);
        layoutOriginComp.setVisibility(View.GONE);
        layoutQuestion.setVisibility(View.VISIBLE);
        layoutAnswerAnalysis.setVisibility(View.VISIBLE);
        mHeaderBuilder.setTitle(questionName);
        mHeaderBuilder.goneRightTv();
        if (isSubmit) {
            if (questionPos == questionIds.size() - 1) {
                tvSubmitQuestion.setEnabled(false);
            } else {
                tvSubmitQuestion.setVisibility(View.GONE);
                tvNextQuestion.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs 5 s after the last finger lift on the transcript and gives auto-scroll back to
     * playback.
     */
    Handler updateUserScroll = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isUserScroll = false;
        }
    };

    /**
     * Always shows the bottom operation bar again. The audio bar only reappears when
     * canShowAudioLayout allows it.
     */
    Handler keyboardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (canShowAudioLayout) {
                layoutAudioPlay.setVisibility(View.VISIBLE);
            }
            bottomOperateLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Re-reads the current sentence from the player, then steps back one sentence, crossing into
     * the previous paragraph's last sentence when needed. For example, paragraph 2 sentence 0
     * becomes paragraph 1 with the last index of its rawItems. At paragraph 0 sentence 0 it stays
     * put, so the current sentence restarts. currentRawItem is updated too, which the sentence
     * loop repeats.
     */
    private long getPreItemStartTime() {
        getPlayingRawItem();
        if (rawPosition == 0) {
            if (paraPosition > 0) {
                paraPosition -= 1;
                rawPosition = paragraphItems.get(paraPosition).rawItems.size() - 1;
            }
        } else {
            rawPosition -= 1;
        }
        currentParaItem = paragraphItems.get(paraPosition);
        currentRawItem = currentParaItem.rawItems.get(rawPosition);
        if (isPlayByRaw) {

        }
        LogUtils.e("paragraph position ------ " + paraPosition + " ------ raw position ------ " + rawPosition);
        return (long) currentRawItem.startTime;
    }

    /**
     * Mirror of getPreItemStartTime: it steps forward one sentence and crosses into sentence 0 of
     * the next paragraph. At the last sentence of the last paragraph it stays, so that sentence
     * restarts.
     */
    private long getNextItemStartTime() {
        getPlayingRawItem();
        currentParaItem = paragraphItems.get(paraPosition);
        if (rawPosition == currentParaItem.rawItems.size() - 1) {
            if (paraPosition != paragraphItems.size() - 1) {
                paraPosition += 1;
                rawPosition = 0;
            }
        } else {
            rawPosition += 1;
        }
        currentParaItem = paragraphItems.get(paraPosition);
        currentRawItem = currentParaItem.rawItems.get(rawPosition);
        if (isPlayByRaw) {

        }
        LogUtils.e("paragraph position ------ " + paraPosition + " ------ raw position ------ " + rawPosition);
        return (long) currentRawItem.startTime;
    }

    /**
     * A linear scan with inclusive bounds, run only while audio plays. A position that falls in a
     * gap between ranges leaves the indices unchanged. A paragraph match sets paraPosition even
     * when no sentence in it matches, and when ranges overlap the last match wins.
     */
    private void getPlayingRawItem() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            long playingTime = mediaPlayer.getCurrentPosition();
            for (int pPosition = 0; pPosition < paragraphItems.size(); pPosition++) {
                OriginCompParagraphItem paraItem = paragraphItems.get(pPosition);
                if (paraItem.startTime <= playingTime && paraItem.endTime >= playingTime) {
                    paraPosition = pPosition;
                    for (int rPosition = 0; rPosition < paraItem.rawItems.size(); rPosition++) {
                        OriginCompRawItem rawItem = paraItem.rawItems.get(rPosition);
                        if (rawItem.startTime <= playingTime && rawItem.endTime >= playingTime) {
                            rawPosition = rPosition;
                            currentParaItem = paragraphItems.get(paraPosition);
                            currentRawItem = currentParaItem.rawItems.get(rawPosition);
                            LogUtils.e("paragraph position ------ " + paraPosition + " ------ raw position ------ " + rawPosition);
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the current sentence from the player position first, so the loop repeats the sentence
     * being heard.
     */
    private void playByRawMode() {
        getPlayingRawItem();
        rawPlayHandler.sendEmptyMessage(0);
    }

    private void playByAllOriComMode() {
        rawPlayHandler.removeMessages(0);
    }

    /**
     * A tapped sentence seeks to its start time while audio plays. canOverStep is set so that a
     * sentence beyond the window end is not pulled back to the window start.
     */
    private ListeningOriginCompAdapter.RawClickListener rawClickListener
            = new ListeningOriginCompAdapter.RawClickListener() {
        @Override
        public void click(long startTime) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                canOverStep = true;
                mediaPlayer.seekTo(startTime);
                getPlayingRawItem();
            }
        }
    };

    /**
     * 播放速度切换
     */
    private void changePlayMusic() {
        // The label text decides the next speed: 0.75 to 1.0, 1.0 to 1.25, and 1.25 to 0.75.
        // "0.75" is tested first. A label matching none of the three leaves the speed unchanged.
        // When nothing is playing, the new speed is only stored and is applied by playMusic before
        // prepare.
        String currentSpeed = tvPlaySpeed.getText().toString();
        if (currentSpeed.contains("0.75")) {
            tvPlaySpeed.setText(" ×1.0 ");
            currentPlaySpeed = 1.0f;
        } else if (currentSpeed.contains("1.0")) {
            tvPlaySpeed.setText("×1.25");
            currentPlaySpeed = 1.25f;
        } else if (currentSpeed.contains("1.25")) {
            tvPlaySpeed.setText("×0.75");
            currentPlaySpeed = 0.75f;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.setPlaybackSpeed(currentPlaySpeed);
        }
    }

    /**
     * Sends the playing time to the transcript adapter every 160 ms. The loop stops by itself once
     * the player is not playing, and resumeMusic and onPrepared restart it.
     */
    private Handler originComHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                long playingTime = mediaPlayer.getCurrentPosition();
                originCompAdapter.updatePlayingTime(playingTime);
                originComHandler.sendEmptyMessageDelayed(0, 160);
            }
        }
    };

    /**
     * 播放中定时更新：限制在原文时间范围内播放，滚动原文，刷新播放时间和进度条
     */
    private Handler mListenTimeHandler = new Handler() {
        // Runs every 200 ms while playing. When isPlaying turns false, the loop ends without
        // rescheduling itself.
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                long currPosition = mediaPlayer.getCurrentPosition();
                // Holds playback at or after the window start until it has been reached once.
                if (startPlayTime > currPosition) {
                    mediaPlayer.seekTo(startPlayTime);
                } else {
                    startPlayTime = -1;
                }
                // Example: with a window from 12.5 s to 95 s, a position of 95000 sets
                // startPlayTime to 12500 and seeks there, unless a tap or drag has set
                // canOverStep.
                if (!canOverStep && currPosition >= originEndPlayTime) {
                    startPlayTime = originStartPlayTime;
                    mediaPlayer.seekTo(startPlayTime);
                }

                // The text follows the audio only when the user is not touching the list.
                // isUserScroll clears 5 s after the finger lifts. In the sentence loop the current
                // sentence is left to rawPlayHandler, or this tick would move it on past the end.
                if (!isUserScroll) {
                    if (!isPlayByRaw) {
                        getPlayingRawItem();
                    }
                    // Scrolls the transcript to the current paragraph with offsetTop.
                    rlvOriginComp.scrollTo(paraPosition, offsetTop);
                }

                long duration = mediaPlayer.getDuration();
                updateTextViewWithTimeFormat(tvPlayingTime, currPosition);
                updateTextViewWithTimeFormat(tvTotalTime, duration);
                // The seek bar's maximum is the duration in ms, so its progress is a position in
                // ms.
                playSeekBar.setMax((int) duration);
                playSeekBar.setProgress((int) currPosition);
                mListenTimeHandler.sendEmptyMessageDelayed(0, 200);
            }
        }
    };

    /**
     * Example: for a sentence from 4000 to 7500 ms, a tick at 7600 seeks back to 4000. The loop
     * ends when the player stops or when there is no currentRawItem.
     */
    private Handler rawPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer != null && mediaPlayer.isPlaying() && currentRawItem != null) {
                long playingTime = mediaPlayer.getCurrentPosition();
                if (playingTime >= currentRawItem.endTime) {
                    mediaPlayer.seekTo((long) currentRawItem.startTime);
                }
                rawPlayHandler.sendEmptyMessageDelayed(0, 200);
            }
        }
    };

    private void processPreQuestion() {
        // Clamped at 0, so on the first question this reloads the same question.
        questionPos = (questionPos <= 0) ? questionPos : (questionPos - 1);
        currentQuestionId = questionIds.get(questionPos);
        loadData();
    }

    /**
     * Previous is disabled at position 0. In package mode the last question shows submit and the
     * others show next, and ordinary questions always show submit. Submit is re-enabled here after
     * showAnswerLayout may have disabled it.
     */
    private void processPostionData() {
        if (questionPos <= 0) {
            tvPreQuestion.setEnabled(false);
        } else {
            tvPreQuestion.setEnabled(true);
        }
        if (isPackage) {
            if (questionPos == questionIds.size() - 1) {
                tvNextQuestion.setVisibility(View.GONE);
                tvSubmitQuestion.setVisibility(View.VISIBLE);
            } else {
                tvNextQuestion.setVisibility(View.VISIBLE);
                tvSubmitQuestion.setVisibility(View.GONE);
            }
        } else {
            tvNextQuestion.setVisibility(View.GONE);
            tvSubmitQuestion.setVisibility(View.VISIBLE);
        }
        tvSubmitQuestion.setEnabled(true);
    }

    /**
     * The fragment is created once into material_layout, and later questions go through
     * updateData. commitAllowingStateLoss allows the commit from the network callback even after
     * the state has been saved.
     */
    private void setQuestionData() {
        if (questionFragment == null) {
            questionFragment = QuestionFragment.newInstance(answerPaperId, practiseId, practiseName, questionData, questionIds, isPackage);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.material_layout, questionFragment);
            transaction.commitAllowingStateLoss();
        } else {
            questionFragment.updateData(practiseId, practiseName, questionData);
        }
    }

    private void setAnswerAnalysisData() {
        // Same create-once, then update, pattern as the question fragment, but the fragment goes
        // into layout_answer_analysis.
        if (analysisFragment == null) {
            analysisFragment = AnswerAnalysisFragment.newInstance(practiseId, questionData);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.layout_answer_analysis, analysisFragment);
            transaction.commitAllowingStateLoss();
        } else {
            analysisFragment.updateData(practiseId, questionData);
        }
    }

    private void setAddMoreMaterialData() {
        AddMaterial addMaterial = questionData.getContent().getAddition_material();
        // Without additional material text, paragraphItems and the adapter are emptied and the time
        // range is cleared.
        if (addMaterial != null && !TextUtils.isEmpty(addMaterial.text)) {
            String originCompition = addMaterial.text;
            // Each question gets freshly parsed paragraphs and a new adapter wired to the
            // sentence-tap listener.
            paragraphItems = OriginCompParser.getInstance().parse(originCompition);
            originCompAdapter = new ListeningOriginCompAdapter(rlvOriginComp, this, paragraphItems, rawClickListener);
            rlvOriginComp.setAdapter(originCompAdapter);
            if (!TextUtils.isEmpty(addMaterial.audioStartTime)) {
                // Server times are float seconds, converted to ms, so "12.5" becomes 12500. When
                // audioStartTime is empty, both start fields are reset to 0. When audioEndTime
                // is empty, there is no upper limit.
                originStartPlayTime = (long) (Float.valueOf(addMaterial.audioStartTime) * 1000);
                startPlayTime = originStartPlayTime;
            } else {
                originStartPlayTime = 0;
                startPlayTime = originStartPlayTime;
            }
            if (TextUtils.isEmpty(addMaterial.audioEndTime)) {
                originEndPlayTime = Long.MAX_VALUE;
            } else {
                originEndPlayTime = (long) (Float.valueOf(addMaterial.audioEndTime) * 1000);
            }
        } else {
            paragraphItems = new ArrayList<OriginCompParagraphItem>();
            // Clearing the sentence makes rawPlayHandler stop looping for a question with no
            // transcript.
            currentRawItem = null;
            originCompAdapter = new ListeningOriginCompAdapter(rlvOriginComp, this, paragraphItems, rawClickListener);
            rlvOriginComp.setAdapter(originCompAdapter);
            originStartPlayTime = 0;
            startPlayTime = originStartPlayTime;
            originEndPlayTime = Long.MAX_VALUE;
        }
    }

    /**
     * The cache name is the MD5 of the full URL plus ".mp3", so the same audio URL reuses one file
     * across questions. A cached file plays at once. Otherwise the service download is started and
     * the result arrives through downloadInterface.
     */
    private void downloadVoiceFile() {
        // 下载听力文件(写入到本地缓存文件夹)
        if (TextUtils.isEmpty(questionContent.material.audio)) {
            ToastUtils.showShort("该听力音频文件暂不能下载");
        } else {
            String url = UrlConfig.MediaHostUrl + questionContent.material.audio;
            // The URL is stored on questionData before the whole object is handed to the download
            // handler.
            questionData.audioUrl = url;
            String fileName = Md5Utils.encode(url) + ".mp3";
            listeningFile = new File(CommonConfig.DirAppCacheListen, fileName);
            if (listeningFile.exists()) {
                playMusic();
            } else {
                downloadHandler.download(questionData);
                currentState = ListenerState.Downloading;
                cpsNormal("开始离线音频");
            }
        }
    }

    private void initAudioManager() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Records the position for resumeMusic and stops the transcript loop. The time and sentence
     * loops end on their next tick because isPlaying is then false. Without a player, the state
     * and icon are left unchanged.
     */
    private void pauseMusic() {
        if (mediaPlayer != null) {
            currentState = ListenerState.PausePlay;
            ciwAudioController.setImageRes(R.mipmap.audio_pause_icon);
            currentPlayPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
        originComHandler.removeMessages(0);
    }

    /**
     * cpsMedia only reports while the player is playing, so after pauseMusic no exit report is
     * sent. Audio focus is abandoned only when a player existed.
     */
    private void releaseMediaPlayer() {
        cpsMedia("音频退出播放器");
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            startOtherMusice();
        }
    }

    /**
     * Seeks to the saved position and restarts both polling loops. In sentence mode the loop is
     * restarted on the sentence now playing. Without a player, this falls back to a fresh
     * playMusic.
     */
    private void resumeMusic() {
        currentState = ListenerState.Playing;
        ciwAudioController.setImageRes(R.mipmap.audio_play_icon);
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(currentPlayPosition);
            mediaPlayer.start();
            mListenTimeHandler.sendEmptyMessage(0);
            originComHandler.sendEmptyMessage(0);
            if (isPlayByRaw) {
                rawPlayHandler.removeMessages(0);
                playByRawMode();
            }
        } else {
            playMusic();
        }
    }

    /**
     * Does nothing while audio is already playing. Otherwise it builds a new player, releasing any
     * old one, and resets startPlayTime to the window start so that onPrepared seeks there.
     * prepare runs in this call after all listeners are set. Any exception sets WaitDownload, so
     * the next tap goes through downloadVoiceFile again.
     */
    private void playMusic() {
        // 启动播放器播放
        try {
            cpsNormal("进入播放器音频开始播放");
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                currentState = ListenerState.Playing;
                startPlayTime = originStartPlayTime;
                ciwAudioController.setImageRes(R.mipmap.audio_play_icon);
                initAudioManager();
                // Focus is requested only when other music is active.
                stopOthersMusic();

                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer(this);
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // On a playback error the cached file is deleted, so downloadVoiceFile
                        // finds it missing and downloads it again.
                        if (listeningFile.exists()) {
                            listeningFile.delete();
                        }
                        downloadVoiceFile();
                        return false;
                    }
                });
                if (listeningFile != null) {
                    mediaPlayer.setDataSource(listeningFile.getAbsolutePath());
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Completion sets Downloaded, so the next tap starts a new player from
                            // the window start.
                            currentState = ListenerState.Downloaded;
                            ciwAudioController.setImageRes(R.mipmap.audio_pause_icon);
                            startOtherMusice();
                            cpsNormal("音频播放到自然结束", String.valueOf(audioDuration / 1000));
                        }
                    });
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // For info code 704 the result of audioTrackInit is passed to
                            // audioInitedOk, and every info event is reported as handled.
                            if (what == 704) {
                                mp.audioInitedOk(mp.audioTrackInit());
                            }
                            return true;
                        }
                    });
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            if (!isPlayByRaw) {

                            }
                            LogUtils.e("seek completed --- > result " + mp.getCurrentPosition());
                        }
                    });
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Starts playback and the transcript loop. With a window start above
                            // 0, the first time tick is delayed by 100 ms after the seek.
                            mediaPlayer.start();
                            audioDuration = mediaPlayer.getDuration();
                            originComHandler.sendEmptyMessage(0);
                            if (startPlayTime > 0) {
                                mediaPlayer.seekTo(startPlayTime);
                                mListenTimeHandler.sendEmptyMessageDelayed(0, 100);
                            } else {
                                mListenTimeHandler.sendEmptyMessage(0);
                            }
                            if (!isPlayByRaw) {

                            }
                        }
                    });
                    // The stored speed is set before prepare, so a speed chosen while nothing was
                    // playing still takes effect.
                    mediaPlayer.setPlaybackSpeed(currentPlaySpeed);
                    mediaPlayer.prepare();
                    cpsNormal("进入播放器音频开始播放", "0");
                }
            }
        } catch (Exception e) {
            currentState = ListenerState.WaitDownload;
            ciwAudioController.setImageRes(R.mipmap.audio_pause_icon);
            e.printStackTrace();
        }
    }

    /**
     * Gives up the audio focus taken in stopOthersMusic, using the same listener.
     */
    private void startOtherMusice() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    /**
     * The listener ignores focus changes, so playback does not react when focus is lost.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                }
            };

    /**
     * Transient focus is requested only when other music is active. It is given back on
     * completion or release.
     */
    private void stopOthersMusic() {
        boolean isMusicActive = audioManager.isMusicActive();
        if (isMusicActive) {
            int result = audioManager.requestAudioFocus(audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // The request result is only logged; playback starts whether or not focus was granted.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LogUtils.i("requestAudioFocus successfully.");
            } else {
                LogUtils.e("requestAudioFocus failed.");
            }
        }
    }

    /**
     * 音频播放进度和拖动条更改监听
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Dragging only seeks while audio is playing. While paused, any change snaps the bar back
        // to currentPlayProgress.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                seekBar.setProgress(currentPlayProgress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the time loop during a drag, so the tick does not move the thumb under the
            // finger.
            currentPlayProgress = seekBar.getProgress();
            LogUtils.e("onStartTrackingTouch --- > " + currentPlayProgress);
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            } else {
                mListenTimeHandler.removeMessages(0);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // The progress is a position in ms, because the maximum is the duration. A drop at
                // or past the window end sets canOverStep so the end clamp does not jump back. If
                // the player was paused when the drag ended, no seek happens and the tick is only
                // restarted by a later resume.
                int seekPosition = seekBar.getProgress();
                if (seekPosition >= originEndPlayTime) {
                    canOverStep = true;
                }
                LogUtils.e("onStopTrackingTouch --- > " + seekPosition);
                mediaPlayer.seekTo(seekPosition);
                mListenTimeHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * 音频播放总长度和当前播放时间更新(形如：hh:mm:ss 或 mm:ss)
     *
     * @param view  要更新的textview
     * @param value 音频时间，单位：毫秒
     */
    private void updateTextViewWithTimeFormat(TextView view, long value) {
        //每一位都精确到2位：如01:01:03（小时显示01而不能为1）
        long second = value / 1000;
        // Example: 3725000 ms is 3725 s, giving hh 1, mm 2, ss 5 and "01:02:05". 125000 ms gives
        // hh 0 and "02:05".
        long hh = second / 60 / 60;
        long mm = second % 3600 / 60;
        long ss = second % 60;
        String strTemp;
        if (0 != hh) {
            strTemp = String.format(Locale.CHINA, "%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format(Locale.CHINA, "%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }

    /**
     * 当前界面退出
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always pauses, and any failure is only printed.
        try {
            pauseMusic();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 当前界面销毁
     */
    @Override
    protected void onDestroy() {
        // Unbinds the service, stops and clears each Handler, unregisters the download callback
        // and releases the player. Failures are printed so that super.onDestroy still runs.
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    void getShareData() {
        showLoading();
        // Takes the first returned item's picture, link and titles for the share sheet. The share
        // event is reported after any successful response, with or without content, but not on
        // error.
        BannerRetrofitManager.builder().getShareData("picture,link,subTitle,mainTitle", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShareBean>() {
                               @Override
                               public void call(ShareBean shareBean) {
                                   goneLoading();
                                   if (shareBean != null && "0".equals(shareBean.getCode())
                                           && shareBean.getData() != null && shareBean.getData().size() > 0) {
                                       String picture = shareBean.getData().get(0).getPicture();
                                       String link = shareBean.getData().get(0).getLink();
                                       String subTitle = shareBean.getData().get(0).getSubTitle();
                                       String mainTitle = shareBean.getData().get(0).getMainTitle();
                                       LaunchOperate.showShare(ListeningPracticeActivity.this, mainTitle, subTitle, picture, link);
                                   } else {
                                       ToastUtils.showShort("无分享内容");
                                   }
                                   CpsModel.cpsQuestion("分享习题", currentQuestionId, "", "", new QuestionAddInfo("", currentQuestionId));
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                goneLoading();
                                ToastUtils.showShort(throwable.getMessage());
                            }
                        });
    }

    @Override
    public void refreshData() {
        loadData();
    }

    /**
     * Passes the label and the current position in whole seconds to CpsModel.cpsQuestion, only
     * while audio plays. Exceptions are printed and swallowed.
     */
    private void cpsMedia(String type) {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                long time = (mediaPlayer.getCurrentPosition()) / 1000;
                CpsModel.cpsQuestion(type, questionId, questionName, String.valueOf(time), cpsQuestionAddInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes the label with an empty amount and the current question's ids to
     * CpsModel.cpsQuestion.
     */
    private void cpsNormal(String type) {
        try {
            CpsModel.cpsQuestion(type, questionId, questionName, "", cpsQuestionAddInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as the single-argument form, but with a caller-supplied amount, such as elapsed
     * seconds.
     */
    private void cpsNormal(String type, String amount) {
        try {
            CpsModel.cpsQuestion(type, questionId, questionName, amount, cpsQuestionAddInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 重写返回键事件
     */
    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the toolbar arrow.
        if (canOperateBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Progress and successful files are only acted on for the question currently shown, so audio
     * from a question left mid-download is not played. Any error, or a null file, resets the state
     * to WaitDownload whichever question it belongs to.
     */
    private FileDownloadInterface downloadInterface = new FileDownloadInterface() {
        @Override
        public void inProgress(String questinId, float progress, long total) {
            if (!TextUtils.isEmpty(questinId) && TextUtils.equals(questinId, currentQuestionId))
                ciwAudioController.setProgress(progress);
        }

        @Override
        public void onError(String questinId, Exception e) {
            currentState = ListenerState.WaitDownload;
            ciwAudioController.setImageRes(R.mipmap.audio_pause_icon);
        }

        @Override
        public void onResponse(String questinId, File response) {
            if (response == null) {
                currentState = ListenerState.WaitDownload;
                ciwAudioController.setImageRes(R.mipmap.audio_pause_icon);
            } else if (!TextUtils.isEmpty(questinId) && TextUtils.equals(questinId, currentQuestionId)) {
                listeningFile = response;
                cpsNormal("离线音频成功");
                playMusic();
            }
        }
    };

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            FileDownloadService.DownloadBinder downloadBinder = (FileDownloadService.DownloadBinder) iBinder;
            // Kept for downloadVoiceFile, and left unchanged when the service disconnects.
            downloadHandler = downloadBinder.getHandler();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
}
