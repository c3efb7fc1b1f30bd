/*
 * Runs a speaking practice screen for one question at a time, taken from a list of question ids
 * passed in the launching intent. loadData fetches the question text, a typical answer recording,
 * pages of other users' answers and an optional explanation video through separate Rx requests,
 * and each request updates its own panel when it returns. A logged-in user records an answer
 * through the state machine held in recordState: WaitRecord, then a three-second countdown, then
 * Recording with a one-second timer, then RecordCompleted, where a further tap uploads the file. A
 * finished upload creates an answer paper when none exists yet, then commits the answer report,
 * and the commit callback puts the new answer at the top of the user audio list.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.UserAudioAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.AnswerReportDetail;
import com.sysavan.zhikeielts.bean.AnswerResult;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.ExtraInfoContent;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.ExtraInfoDetail;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.ExtraInfoRows;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.PractiseExtraInfo;
import com.sysavan.zhikeielts.bean.UploadVoiceResult;
import com.sysavan.zhikeielts.bean.UploadVoiceResultInfo;
import com.sysavan.zhikeielts.bean.UserAudioData;
import com.sysavan.zhikeielts.bean.UserAudioInfo;
import com.sysavan.zhikeielts.bean.UserAudioItem;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.bean.speak.SAnswerAnalysis;
import com.sysavan.zhikeielts.bean.speak.SPractiseContent;
import com.sysavan.zhikeielts.bean.speak.SPractiseData;
import com.sysavan.zhikeielts.bean.speak.SPractiseDetail;
import com.sysavan.zhikeielts.bean.speak.SPractiseInfo;
import com.sysavan.zhikeielts.bean.speak.SPractiseIntro;
import com.sysavan.zhikeielts.bean.speak.SQuestionInfo;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkDataBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteThinkDesBean;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.listener.CommitAnswerCallback;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.listener.OnLongTimeClickListener;
import com.sysavan.zhikeielts.listener.SimpleAnimListener;
import com.sysavan.zhikeielts.manager.ImageManager;
import com.sysavan.zhikeielts.manager.ImageOption;
import com.sysavan.zhikeielts.markdown.MarkdownView;
import com.sysavan.zhikeielts.model.CommitAnswerReportModel;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.model.CreateAnswerPaperModel;
import com.sysavan.zhikeielts.network.ZhikeOkHttpClient;
import com.sysavan.zhikeielts.network.callback.StringCallback;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.network.manager.VideoRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.PreferenceUtils;
import com.sysavan.zhikeielts.utils.ScreenUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;
import com.sysavan.zhikeielts.widget.SecondTransLayout;
import com.sysavan.zhikeielts.widget.ShareSpeakWritePopwindow;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The share popup built in loadData receives this activity as its QuestionCallback, so refreshData
 * and changeQuestion are the popup's ways back into this screen.
 */
public class SpeakingPracticeActivity extends BaseLoadActivity implements ShareSpeakWritePopwindow.QuestionCallback {

    /**
     * Plays back the user's own latest recording; playMusic builds a new instance for each
     * playback and stopPlayMusic or releaseMediaPlayer sets it back to null. Recordings in the
     * list are played by the adapter's own player instead.
     */
    private MediaPlayer mediaPlayer;
    private FrameLayout layoutSpeakingRoot;
    private LinearLayout layoutStickyHeader;
    private LinearLayout layoutStickyContent;
    /**
     * Its initData is called again after the typical audio panel changes visibility and whenever
     * the sticky header grows taller, because both change the heights it works with.
     */
    private SecondTransLayout layoutQuestionDetail;

    //question detail
    private MarkdownView mdvIntro;
    private MarkdownView mdvMaterial;
    private LinearLayout layoutTypicalAudio;
    private ImageView ivTypicalAvatar;
    private CheckedTextView ctvTypicalAudio;
    /**
     * Lists other users' recorded answers, filled page by page by loadUserAudio and scrolled to
     * the bottom to request the next page.
     */
    private RecyclerListView rlvUserAudio;
    private ImageView ivUserAudioEmpty;
    //answer analysis
    private LinearLayout layoutAnswerAnalysis;
    private MarkdownView mdvAnswerAnalysisDetail;
    private LinearLayout layoutVideoExplain;
    private TextView tvVideoDuration;
    private TextView tvVideoName;
    //recording transparent layout
    private LinearLayout layoutTransparent;
    private ImageView ivRecordState;
    private TextView tvRecordCountTime;
    //control layout
    private FrameLayout layoutAnswerControl;
    private TextView tvPrePractise;
    private TextView tvNextPractise;
    //play control
    private ImageView ivRecordRepeat;
    private ImageView ivRecordPlay;
    private RelativeLayout layoutRecordRepeatNotice;
    private RelativeLayout layoutRecordPlayNotice;
    private ImageView ivUploadRecordNotice;

    //record time
    private TextView tvRecordTimeState;
    //user audio
    private RelativeLayout rlUserSpeaking;
    private ImageView ivUserSpeakUploading;

    /**
     * Holds the user answer list and also plays the typical audio, so list playback and typical
     * playback share one player that can be reset before recording or navigating.
     */
    private UserAudioAdapter userAudioAdapter;
    /**
     * Used only to request transient audio focus when the screen opens and to give it up in
     * onDestroy.
     */
    private AudioManager audioManager;
    /**
     * Non-null only between setMediaRecorder and releaseMediaRecord, that is, while a recording is
     * prepared or running.
     */
    private MediaRecorder mediaRecorder;
    /**
     * timer and timerTask are always created together in initTimerTask and cleared together in
     * releaseTimerTask, because a cancelled Timer cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Any message hides the three first-time hint overlays at once. It is sent right away on
     * repeat, play and upload taps, and with a 3000 ms delay after translate first shows the
     * hints.
     */
    Handler hideNoticeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            layoutRecordPlayNotice.setVisibility(View.GONE);
            layoutRecordRepeatNotice.setVisibility(View.GONE);
            ivUploadRecordNotice.setVisibility(View.GONE);
        }
    };

    /**
     * Analytics context for cpsNormal, rebuilt in processData for each loaded question; it is null
     * until the first question has loaded.
     */
    private QuestionAddInfo cpsAddInfo;
    /**
     * The toggle button handed in by changeQuestion, kept so processData and canOperateBack can
     * relabel it; it stays null until the popup first calls changeQuestion.
     */
    private RadioButton rightbtn;

    /**
     * Reloads the question at the current position, including its typical audio and the first page
     * of user answers that loadData requests.
     */
    @Override
    public void refreshData() {
        loadData();
    }

    /**
     * Switches between the answer analysis panel and the question detail panel, and labels the
     * button with the name of the panel that is now hidden, so each tap offers the other view.
     */
    @Override
    public void changeQuestion(RadioButton rightbtn) {
        this.rightbtn = rightbtn;
        if (layoutAnswerAnalysis.getVisibility() == View.VISIBLE) {
            rightbtn.setText(R.string.answer_idea);
            layoutAnswerAnalysis.setVisibility(View.GONE);
            layoutQuestionDetail.setVisibility(View.VISIBLE);
        } else {
            rightbtn.setText(R.string.question_detail);
            layoutAnswerAnalysis.setVisibility(View.VISIBLE);
            layoutQuestionDetail.setVisibility(View.GONE);
        }
    }

    /**
     * The states follow each other in declaration order during one recording; interruptPrepareTime
     * and resetRecordState return to WaitRecord from any state.
     */
    private static enum RecordState {
        WaitRecord, CountDownTime, Recording, RecordCompleted,
    }

    /**
     * questionData is the raw response for the current question, questionContent its content part,
     * and practiseDetail the parsed detail that processData picks out of it.
     */
    private SPractiseData questionData;
    private SPractiseContent questionContent;
    private SPractiseDetail practiseDetail;
    /**
     * Explanation video info from setAnswerAnalysisData; a null value or null id makes the video
     * tap show a toast instead of opening the player.
     */
    private WriteThinkDataBean videoData;
    private ShareSpeakWritePopwindow shareSpeakWritePopwindow;

    /**
     * Seconds left in the pre-record countdown; countDownPrepareTime resets it to 3 and
     * recordCountDownHandler counts it down to 0.
     */
    private int countDownTime = 3;
    /**
     * Gate for starting the recorder. It is set when the countdown begins and cleared by
     * interrupt, reset, destroy or a failed prepare, and startMediaRecord checks it both before
     * and after setting up the recorder.
     */
    private boolean canStartRecord;
    /**
     * Whole seconds of the current recording, raised by recordTimeHandler on each timer tick and
     * sent as the audio duration in commitAnswerReport.
     */
    private int recordTime = 0;
    /**
     * True only when the last page of user answers returned exactly 15 rows, the page size that
     * suggests more rows follow.
     */
    private boolean isCanLoadMore = false;
    /**
     * Zero-based page of user answers; it is reset to 0 when the question changes and stepped back
     * when a later page fails to load.
     */
    private int currentPage = 0;
    /**
     * Full address of the typical answer audio, or null when the question has none.
     */
    private String typicalAudioUrl;
    /**
     * Distance the speaking button slides after recording: half the screen width minus 50 dp. On a
     * 1080 px wide screen where dp2px(50) gives 150, this is 540 - 150 = 390 px. It is computed
     * once, when the activity object is created.
     */
    private int desToXDelta = ScreenUtil.widthPixels / 2 - ScreenUtil.dp2px(50);
    /**
     * Translation reached so far by the slide; each step posted from the slide thread writes it
     * before calling translate.
     */
    private int currentDelta = 0;
    /**
     * Playback state of the user's own recording, which decides whether a tap on the play icon
     * starts or stops it.
     */
    private boolean isUserSpeakPlaying = false;
    /**
     * HLS playlist address built from the video's destinations; it is null when no HLS destination
     * has a path.
     */
    private String videoPlayUrl;
    /**
     * Tallest sticky header height seen so far, starting at 0, so only growth triggers a new
     * initData.
     */
    private int stickyHeaderHeight;
    /**
     * Height of the sticky content as defined in the layout, captured in initViews and put back
     * when the answer list stops being empty.
     */
    private int stickyContentHeight;

    /**
     * The back arrow finishes only when canOperateBack allows it. The share icon does nothing
     * until the first question has loaded and created the popup, which then opens 48 dp below
     * mRightTv.
     */
    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {
        headerBuilder.setTitle("口语练习");
        headerBuilder.setLeftOperate(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (canOperateBack()) {
                    SpeakingPracticeActivity.this.finish();
                }
            }
        });
        headerBuilder.setRightImgOperate(R.mipmap.speakwriteshare, new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (shareSpeakWritePopwindow != null) {
                    shareSpeakWritePopwindow.showAsDropDown(mRightTv, 0, ScreenUtil.dp2px(48));
                }
            }
        });
    }

    /**
     * The order matters here. Views must exist before listeners attach to them and before the
     * adapter is bound to rlvUserAudio, and loadData runs last because it needs questionIds, the
     * adapter and the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
        getIntentData();
        initAudioManager();
        userAudioAdapter = new UserAudioAdapter(rlvUserAudio, this);
        rlvUserAudio.setAdapter(userAudioAdapter);
        loadData();
    }

    /**
     * Reads the launch extras that describe the question list, the starting position and the
     * viewing mode. The two models are built here with their callbacks so they already exist when
     * an upload finishes.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        answerPaperId = intent.getStringExtra("answerPaperId");
        isPackage = intent.getBooleanExtra("isPackage", false);
        practiseId = intent.getStringExtra("practiseId");
        practiseName = intent.getStringExtra("practiseName");
        // Unchecked cast of a serializable extra; loadData and the navigation code index into this
        // list.
        questionIds = (List<String>) intent.getSerializableExtra("questionIds");
        currentPos = intent.getIntExtra("currentPos", 0);
        isOnlyCheck = intent.getBooleanExtra("isOnlyCheck", false);
        isRecordRepeat = intent.getBooleanExtra("isRecordRepeat", false);
        model = intent.getStringExtra("model");
        // Without a list, questionId stays unset here, but loadData reads the list again at the
        // current position.
        if (questionIds != null) {
            questionId = questionIds.get(currentPos);
        }
        // Commit results come back to commitAnswerCallback and paper creation results to
        // createAnswerCallback, both fields set when the activity is created.
        commitAnswerReportModel = new CommitAnswerReportModel(commitAnswerCallback);
        createAnswerPaperModel = new CreateAnswerPaperModel(createAnswerCallback);
    }

    /**
     * Starts over for the question at currentPos. It resets the recording controls, updates the
     * previous and next buttons, empties the answer list, then sends three independent requests
     * whose results can arrive in any order.
     */
    private void loadData() {
        showLoading();
        questionId = questionIds.get(currentPos);
        // Discards any recording in progress or not yet submitted, so it never carries over to
        // another question.
        resetRecordState();
        processPostionData();
        // The adapter is emptied before new pages arrive; otherwise answers to the previous
        // question would stay above the new ones.
        if (userAudioAdapter.getItemCount() > 0) {
            userAudioAdapter.clear();
        }
        QuestionRetrofitManager.builder()
                .getSpeakPractiseInfo(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SPractiseInfo>() {
                    @Override
                    public void call(SPractiseInfo qSPractiseInfo) {
                        // A response without data leaves the screen unchanged; without content it
                        // shows the no-data state.
                        questionData = qSPractiseInfo.data;
                        if (questionData != null) {
                            mHeaderBuilder.setTitle(questionData.name);
                            questionContent = questionData.content;
                            if (questionContent == null) {
                                showNoData();
                            } else {
                                // These values feed the share popup, analytics, answer paper
                                // creation and the committed report, so they are taken from the
                                // server response rather than from the intent.
                                tagId = questionData.tagId;
                                subjectId = questionData.subjectId;
                                questionId = questionData.id;
                                questionName = questionData.name;
                                // The popup is rebuilt for each question so that it carries the
                                // current id and name.
                                shareSpeakWritePopwindow = new ShareSpeakWritePopwindow(SpeakingPracticeActivity.this, questionId, questionName, true, SpeakingPracticeActivity.this);
                                processData();
                                goneLoading();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An IllegalStateException is shown as empty content, and any other error
                        // as a network failure.
                        if (throwable instanceof IllegalStateException) {
                            showNoData();
                        } else {
                            showNetError();
                        }
                        throwable.printStackTrace();
                    }
                });
        // These two requests start at the same time as the question request and use the id taken
        // from the intent list, not the one the response sets later.
        loadTypicalAudio();
        loadUserAudio(currentPage);
    }

    /**
     * Runs once the question response is in. It parses the detail, fills the question and analysis
     * panels, logs the entry event, applies the view-only mode and picks the panel to open on.
     */
    private void processData() {
        JsonElement jsonElement = questionContent.getQuestion_detail();
        // question_detail arrives either as an array, where only the first element is used, or as
        // a single object. An empty array leaves practiseDetail null.
        if (jsonElement.isJsonArray()) {
            practiseDetail = null;
            List<SPractiseDetail> qSPractiseDetils = new Gson().fromJson(jsonElement, new TypeToken<List<SPractiseDetail>>() {
            }.getType());
            if (qSPractiseDetils != null && qSPractiseDetils.size() > 0) {
                practiseDetail = qSPractiseDetils.get(0);
            }
        } else {
            practiseDetail = new Gson().fromJson(jsonElement, SPractiseDetail.class);
        }
        // The two panels are filled before visibility changes, so the toggle below only switches
        // already filled views.
        setQuestionData();
        setAnswerAnalysisData();
        // Analytics context for this question; the event right after it uses it.
        cpsAddInfo = new QuestionAddInfo("", "", "", practiseId, questionId);
        cpsNormal("进入题目");
        // In view-only mode the answer controls and navigation are hidden; isRecordRepeat then
        // decides whether the record icon, countdown and time label stay visible.
        if (isOnlyCheck) {
            layoutAnswerControl.setVisibility(View.GONE);
            tvPrePractise.setVisibility(View.GONE);
            tvNextPractise.setVisibility(View.GONE);
            if (isRecordRepeat) {
                ivRecordState.setVisibility(View.VISIBLE);
                tvRecordCountTime.setVisibility(View.VISIBLE);
                tvRecordTimeState.setVisibility(View.VISIBLE);
            } else {
                ivRecordState.setVisibility(View.GONE);
                tvRecordCountTime.setVisibility(View.GONE);
                tvRecordTimeState.setVisibility(View.GONE);
            }
        }
        // A launch model of checkingAnalysis opens directly on the analysis panel and labels the
        // toggle to lead back to the detail.
        if (model.equals("checkingAnalysis")) {
            if (rightbtn != null) {
                rightbtn.setText(R.string.question_detail);
            }
            layoutAnswerAnalysis.setVisibility(View.VISIBLE);
            layoutQuestionDetail.setVisibility(View.GONE);
        }
        // Overwritten so that only the first question loaded after launch can open on the analysis
        // panel; later questions open on the detail.
        model = "answeringQuestion";
    }

    /**
     * Looks up the typical answer audio for the current question. The audio path of the first
     * extra-info entry is joined to the media host, and the panel is hidden when any level of the
     * response is missing.
     */
    private void loadTypicalAudio() {
        QuestionRetrofitManager.builder().getPractiseExtraInfo(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PractiseExtraInfo>() {
                    @Override
                    public void call(PractiseExtraInfo practiseExtraInfo) {
                        // Cleared first, so a question without typical audio never keeps the
                        // previous question's address.
                        typicalAudioUrl = null;
                        ExtraInfoRows extraInfoRows = practiseExtraInfo.getData();
                        if (extraInfoRows != null) {
                            List<ExtraInfoDetail> extraInfoRightContents = extraInfoRows.getData();
                            if (extraInfoRightContents != null && extraInfoRightContents.size() > 0) {
                                ExtraInfoContent content = extraInfoRightContents.get(0).getContent();
                                if (content != null) {
                                    // Only a non-null content object makes the panel visible; the
                                    // avatar shown is always the same configured image.
                                    typicalAudioUrl = UrlConfig.MediaHostUrl + content.getAudio();
                                    layoutTypicalAudio.setVisibility(View.VISIBLE);
                                    ImageManager.displayImg(UrlConfig.CommentOperatorAvatar, ivTypicalAvatar, ImageOption.defaultOptions_des);
                                } else {
                                    layoutTypicalAudio.setVisibility(View.GONE);
                                }
                            } else {
                                layoutTypicalAudio.setVisibility(View.GONE);
                            }
                        } else {
                            layoutTypicalAudio.setVisibility(View.GONE);
                        }
                        // Called on both the success and the error path, because the panel's
                        // visibility may have changed and the detail layout has to measure itself
                        // again.
                        layoutQuestionDetail.initData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        layoutQuestionDetail.initData();
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Loads one page of other users' answers. Only rows of type 2 whose content parses to a report
     * with a non-empty first answer and a positive duration are kept. For example, 15 rows with 3
     * kept still allow another page, because the page-size check counts raw rows.
     */
    private void loadUserAudio(final int page) {
        RetrofitManager.builder().getTypicalListen(questionId, page, ZhikeIeltsAPP.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserAudioInfo>() {
                    @Override
                    public void call(UserAudioInfo info) {
                        UserAudioData userAudioData = info.data;
                        // A full page of 15 raw rows means more may follow; fewer, or no rows at
                        // all, ends paging.
                        if (userAudioData.rows != null && userAudioData.rows.size() == 15) {
                            isCanLoadMore = true;
                        } else {
                            isCanLoadMore = false;
                        }
                        List<UserAudioItem> users = new ArrayList<>();
                        for (UserAudioItem user : userAudioData.rows != null ? userAudioData.rows : new ArrayList<UserAudioItem>()) {
                            // Rows with empty content or another type are skipped before parsing.
                            if (!TextUtils.isEmpty(user.content) && user.type == 2) {
                                AnswerReportDetail answerDetil = new Gson().fromJson(user.content, AnswerReportDetail.class);
                                List<AnswerResult> answerResults = answerDetil.answerResults;
                                AnswerResult result = answerResults.get(0);
                                if (!TextUtils.isEmpty(result.userAnswer) && result.audioDuration > 0) {
                                    users.add(user);
                                }
                            }
                        }
                        // An empty first page swaps the list for the empty image and shrinks the
                        // sticky content to two fifths of the screen height, 768 px on a 1920 px
                        // tall screen. It also stops further paging.
                        if (page == 0 && users.size() == 0) {
                            rlvUserAudio.setVisibility(View.GONE);
                            layoutStickyContent.getLayoutParams().height = ScreenUtil.getScreenHeight(SpeakingPracticeActivity.this) * 2 / 5;
                            layoutStickyContent.requestLayout();
                            ivUserAudioEmpty.setVisibility(View.VISIBLE);
                            isCanLoadMore = false;
                        } else {
                            // Undoes the empty layout only when it was showing, giving the sticky
                            // content back its height from the layout.
                            if (page == 0 && ivUserAudioEmpty.getVisibility() == View.VISIBLE) {
                                ivUserAudioEmpty.setVisibility(View.GONE);
                                rlvUserAudio.setVisibility(View.VISIBLE);
                                layoutStickyContent.getLayoutParams().height = stickyContentHeight;
                                layoutStickyContent.requestLayout();
                            }
                            // Appended so later pages follow earlier ones.
                            userAudioAdapter.addALl(users);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Steps back only for a later page that is still the current one, so the
                        // next scroll to the bottom asks for the same page again. A failed first
                        // page does not step back.
                        if (page > 0 && page == currentPage) {
                            currentPage--;
                        }
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Shows the introduction and the question text as Markdown and hides either one when its text
     * is missing or empty.
     */
    private void setQuestionData() {
        SPractiseIntro practiseIntro = questionContent.getIntroduction();
        if (practiseIntro != null && !TextUtils.isEmpty(practiseIntro.text)) {
            mdvIntro.loadIntroMdStyle(practiseIntro.text);
        } else {
            mdvIntro.setVisibility(View.GONE);
        }
        // With no parsed detail, for example from an empty array, the question text counts as
        // missing.
        SQuestionInfo questionInfo = practiseDetail != null ? practiseDetail.getQuestion() : null;
        if (questionInfo != null && !TextUtils.isEmpty(questionInfo.text)) {
            questionBody = questionInfo.text;
            mdvMaterial.loadMaterialMdStyle(questionBody);
        } else {
            // questionBody is later sent with the answer report, so a missing question is sent as
            // an empty string.
            questionBody = "";
            mdvMaterial.setVisibility(View.GONE);
        }
    }

    /**
     * Enables the previous and next buttons from the position. With five ids, position 0 disables
     * only previous, position 4 disables only next, position 2 enables both; a single id disables
     * both.
     */
    private void processPostionData() {
        int size = questionIds.size();
        if (size == 1) {
            tvPrePractise.setEnabled(false);
            tvNextPractise.setEnabled(false);
        } else {
            if (currentPos <= 0) {
                tvPrePractise.setEnabled(false);
                tvNextPractise.setEnabled(true);
            } else if (currentPos >= questionIds.size() - 1) {
                tvPrePractise.setEnabled(true);
                tvNextPractise.setEnabled(false);
            } else {
                tvPrePractise.setEnabled(true);
                tvNextPractise.setEnabled(true);
            }
        }
    }


    /**
     * Audio focus is requested as soon as the manager is obtained, so music from other apps pauses
     * while this screen is open.
     */
    private void initAudioManager() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        stopOthersMusic();
    }

    /**
     * Reports whether the latest recording file exists. When the name is empty or the file is
     * gone, it also resets the recording controls to WaitRecord, so callers that get false are
     * already back at the start.
     */
    private boolean isVoiceFileExists() {
        boolean isExists = false;
        if (TextUtils.isEmpty(voiceFileName)) {
            resetRecordState();
        } else {
            File voiceFile = new File(voiceFileName);
            if (voiceFile.exists()) {
                isExists = true;
            } else {
                resetRecordState();
            }
        }
        return isExists;
    }

    /**
     * Plays the user's own recording in a new player. Playback starts from the prepared callback
     * after prepare, and the flag is set right after prepare. Exceptions are printed and not shown
     * to the user.
     */
    private void playMusic() {
        try {
            if (isVoiceFileExists()) {
                ivRecordPlay.setImageResource(R.mipmap.user_speaking_play);
                // A new player for each playback; stopPlayMusic releases it at the end.
                mediaPlayer = new MediaPlayer(this);
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
                mediaPlayer.setDataSource(voiceFileName);
                // At completion the state goes back to RecordCompleted, so the next tap on the
                // speaking button uploads rather than doing anything else.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopPlayMusic();
                        recordState = RecordState.RecordCompleted;
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == 704) {
                            mp.audioInitedOk(mp.audioTrackInit());
                        }
                        return true;
                    }
                });
                // Starting in the prepared callback instead of right after prepare lets the player
                // finish preparing first.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.setPlaybackSpeed(1.0f);
                // Called after all listeners are set so that none of the callbacks are missed.
                mediaPlayer.prepare();
                isUserSpeakPlaying = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike releaseMediaPlayer, this acts whether or not the player is playing, and it also
     * resets the play icon and the flag.
     */
    private void stopPlayMusic() {
        isUserSpeakPlaying = false;
        ivRecordPlay.setImageResource(R.mipmap.user_speaking_pause);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Gives back the focus requested by stopOthersMusic; onDestroy calls it.
     */
    private void startOtherMusice() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    /**
     * Does nothing with focus changes; it serves only as the listener identity that both the focus
     * request and the release must use.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Requests transient focus only when music is already playing; otherwise it requests nothing.
     */
    private void stopOthersMusic() {
        boolean isMusicActive = audioManager.isMusicActive();
        if (isMusicActive) {
            // Transient focus on the music stream lets other players pause and resume once the
            // focus is given back.
            int audioFocusRequest = audioManager.requestAudioFocus(audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (audioFocusRequest == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LogUtils.i("requestAudioFocus successfully.");
            } else {
                LogUtils.e("requestAudioFocus failed.");
            }
        }
    }

    /**
     * Looks up every view once; the other methods use these fields and never look views up again.
     */
    private void initViews() {
        layoutSpeakingRoot = getViewById(R.id.speaking_root_layout);
        layoutStickyHeader = getViewById(R.id.sticky_header);
        layoutStickyContent = getViewById(R.id.sticky_content);
        // Read before anything changes the height, so loadUserAudio can restore the height from
        // the layout after showing the empty state.
        stickyContentHeight = layoutStickyContent.getLayoutParams().height;
        layoutQuestionDetail = getViewById(R.id.layout_question_detail);
        //question detail
        mdvIntro = getViewById(R.id.mdv_introduction);
        mdvMaterial = getViewById(R.id.mdv_material);
        layoutTypicalAudio = getViewById(R.id.layout_typical_audio);
        ivTypicalAvatar = getViewById(R.id.iv_typical_avatar);
        ctvTypicalAudio = getViewById(R.id.ctv_typical_audio);
        rlvUserAudio = getViewById(R.id.rlv_user_audio);
        ivUserAudioEmpty = getViewById(R.id.iv_useraudio_empty);
        //answer analysis
        layoutAnswerAnalysis = getViewById(R.id.layout_answer_analysis);
        mdvAnswerAnalysisDetail = getViewById(R.id.mdv_answer_analysis_detail);
        layoutVideoExplain = getViewById(R.id.layout_video_explain);
        tvVideoDuration = getViewById(R.id.tv_writededemo_time);
        tvVideoName = getViewById(R.id.tv_writedemo_title);
        //record transparent layout
        layoutTransparent = getViewById(R.id.layout_transparent);
        ivRecordState = getViewById(R.id.iv_record_state);
        tvRecordCountTime = getViewById(R.id.tv_record_count_down);
        //control layout
        layoutAnswerControl = getViewById(R.id.answer_control_layout);
        tvPrePractise = getViewById(R.id.tv_pre_practise);
        tvNextPractise = getViewById(R.id.tv_next_practise);
        //play control
        ivRecordRepeat = getViewById(R.id.iv_record_repeat);
        ivRecordPlay = getViewById(R.id.iv_record_play);
        layoutRecordRepeatNotice = getViewById(R.id.layout_record_repeat_notice);
        layoutRecordPlayNotice = getViewById(R.id.layout_record_play_notice);
        ivUploadRecordNotice = getViewById(R.id.iv_upload_record_notice);
        //record time
        tvRecordTimeState = getViewById(R.id.tv_record_time_state);
        //user audio
        rlUserSpeaking = getViewById(R.id.layout_user_speaking);
        ivUserSpeakUploading = getViewById(R.id.gif_user_speak_uploading);
    }

    /**
     * Wires taps, list scrolling and the layout listener; it runs once from onCreate after
     * initViews.
     */
    private void setListener() {
        // Typical audio goes through the adapter so that it shares one player with the list
        // entries.
        ctvTypicalAudio.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                cpsNormal("播放录音", "1");
                userAudioAdapter.playTypicalAudio(typicalAudioUrl, ctvTypicalAudio);
            }
        });
        // Recording requires login; a logged-in tap moves the recording state machine forward.
        rlUserSpeaking.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    ToastUtils.showShort("请先去登录～");
                    LaunchOperate.openLoginActivity(SpeakingPracticeActivity.this);
                } else {
                    processRecordState();
                }
            }
        });
        // Both navigation buttons stop list playback before the question changes.
        tvPrePractise.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                userAudioAdapter.resetMediaPlayer();
                processPreQuestion();
            }
        });
        // Next uses OnLongTimeClickListener with 2500 instead of the plain OnClickListener used
        // for previous.
        tvNextPractise.setOnClickListener(new OnLongTimeClickListener(2500) {
            @Override
            protected void clickOperate() {
                userAudioAdapter.resetMediaPlayer();
                processNextQuestion();
            }
        });
        // Discards the finished recording. It hides the hints, goes back to WaitRecord, puts the
        // button back in place, stops playback and clears the timer.
        ivRecordRepeat.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                hideNoticeHandler.sendEmptyMessage(0);
                interruptPrepareTime();
                rlUserSpeaking.setTranslationX(0);
                ivUserSpeakUploading.setVisibility(View.GONE);
                tvRecordTimeState.setVisibility(View.VISIBLE);
                // An empty name makes isVoiceFileExists fail, so the old file is neither played
                // nor uploaded.
                voiceFileName = "";
                releaseMediaPlayer();
                releaseTimerTask();
                cpsNormal("重新录音");
            }
        });
        // Toggles playback of the user's own recording; before starting, it hides the first-time
        // hints.
        ivRecordPlay.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                userAudioAdapter.setCanJustPlay(true);
                if (isUserSpeakPlaying) {
                    stopPlayMusic();
                } else {
                    hideNoticeHandler.sendEmptyMessage(0);
                    playMusic();
                }
            }
        });
        // The page number is raised before the request; the error path of loadUserAudio lowers it
        // again.
        rlvUserAudio.setScrollListener(new RecyclerListView.ScrollListener() {
            @Override
            public void scrollToBottom() {
                if (isCanLoadMore) {
                    currentPage++;
                    loadUserAudio(currentPage);
                }
            }
        });
        // Tells the detail layout whether the list is scrolled to its very top.
        rlvUserAudio.setmScrollToTopListener(new RecyclerListView.ScrollToTopListener() {
            @Override
            public void scrollToTop(int scrollerPosition) {
                layoutQuestionDetail.setIsScrollScreen(scrollerPosition == 0);
            }
        });
        // Opens the explanation video in landscape after discarding any recording in progress or
        // not yet submitted.
        layoutVideoExplain.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Runs before the check, so the recording is discarded even when no video is
                // available.
                resetMediaRecordState();
                if (videoData == null || videoData.getId() == null) {
                    ToastUtils.showShort("暂无视频信息");
                } else {
                    LaunchOperate.openLandscapeVideoPlayA(SpeakingPracticeActivity.this, videoPlayUrl, practiseId,
                            questionData.id, questionData.name,
                            videoData.getId(),
                            videoData.getName());
                }
            }
        });
        // Runs on every layout pass of the root, but only acts when the header is taller than any
        // height seen so far, so a shrinking header triggers nothing.
        layoutSpeakingRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int layoutStickyHeaderHeight = layoutStickyHeader.getHeight();
                if(layoutStickyHeaderHeight > stickyHeaderHeight){
                    //吸顶头部变高时重新初始化
                    layoutQuestionDetail.initData();
                    stickyHeaderHeight = layoutStickyHeader.getHeight();
                }
            }
        });
    }

    /**
     * Fills the analysis text and looks up the explanation video by ctqaId. The panel stays only
     * when a destination of HLS type with a path exists, and the loading view is hidden on every
     * path that sends this request.
     */
    private void setAnswerAnalysisData() {
        if(practiseDetail != null){
            SAnswerAnalysis answerAnalysis = practiseDetail.answer_analysis;
            mdvAnswerAnalysisDetail.loadAnswerAnalysis(answerAnalysis.text);
        }
        // Without an id the video panel is hidden and no request is sent.
        String ctqaId = questionData.ctqaId;
        if(TextUtils.isEmpty(ctqaId)){
            layoutVideoExplain.setVisibility(View.GONE);
        }else {
            VideoRetrofitManager.builder().getThinkVideo(ctqaId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<WriteThinkBean>() {
                        @Override
                        public void call(WriteThinkBean writeThinkBean) {
                            // No destinations means the video cannot be played, so the panel is
                            // hidden.
                            videoData = writeThinkBean.getData();
                            //判断视频是否能播放
                            if (videoData.getDest() == null || videoData.getDest().size() == 0) {
                                layoutVideoExplain.setVisibility(View.GONE);
                                goneLoading();
                            } else {
                                layoutVideoExplain.setVisibility(View.VISIBLE);
                                tvVideoName.setText(writeThinkBean.getData().getName());
                                // Duration in seconds split into minutes and seconds, seconds
                                // zero-padded. For example, 125 shows "2:05".
                                tvVideoDuration.setText("视频时长:" + writeThinkBean.getData().getDuration() / 60 + ":" + (writeThinkBean.getData().getDuration() % 60 < 10 ? "0" : "") + writeThinkBean.getData().getDuration() % 60);
                                //获取视频地址
                                List<WriteThinkDesBean> dest = writeThinkBean.getData().getDest();
                                // Cleared so that an earlier question's address never stays when
                                // this video has no HLS destination.
                                videoPlayUrl = null;
                                if (dest != null && dest.size() > 0) {
                                    String videoHLS;
                                    for (WriteThinkDesBean writeThinkDesBean : dest) {
                                        videoHLS = writeThinkDesBean.getDest();
                                        // The first destination whose type contains HLS and whose
                                        // path is not empty wins.
                                        if (writeThinkDesBean.getType().contains("HLS") && !TextUtils.isEmpty(videoHLS)) {
                                            videoPlayUrl = "http://media6.video-cdn.example" + videoHLS + "/dest.m3u8";
                                            break;
                                        }
                                    }
                                }

                                // Destinations without any usable HLS path hide the panel even
                                // though the name and duration were already set.
                                if (TextUtils.isEmpty(videoPlayUrl)) {
                                    layoutVideoExplain.setVisibility(View.GONE);
                                }
                                goneLoading();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            goneLoading();
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Creates a timer and its task only when neither exists, so a second call during the same
     * recording changes nothing.
     */
    private void initTimerTask() {
        // startMediaRecord schedules the task with delay 0 and period 1000 ms. The first tick
        // comes at once, so after 2.5 s three ticks have arrived and the label reads 00:03.
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    recordTimeHandler.sendEmptyMessage(0);
                }
            };
        }
    }

    /**
     * Cancels both and clears the fields, so the next recording gets a new pair.
     */
    public void releaseTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Handles a tap on the speaking button according to the current state: start the countdown,
     * cancel it, stop recording, or upload the finished file.
     */
    private void processRecordState() {
        switch (recordState) {
            // setCanJustPlay is set to false while a recording is being set up and back to true on
            // cancel or stop; list playback is reset before recording.
            case WaitRecord:
                userAudioAdapter.setCanJustPlay(false);
                userAudioAdapter.resetMediaPlayer();
                prepareForRecord();
                cpsNormal("开始录音答题");
                break;
            // A tap during the countdown cancels it and goes back to WaitRecord.
            case CountDownTime:
                userAudioAdapter.setCanJustPlay(true);
                interruptPrepareTime();
                break;
            // A tap while recording stops it, and the slide animation begins.
            case Recording:
                userAudioAdapter.setCanJustPlay(true);
                stopMediaRecord();
                cpsNormal("结束录音");
                break;
            // A tap on a finished recording hides the hints, shows the upload animation and
            // uploads the file.
            case RecordCompleted:
                hideNoticeHandler.sendEmptyMessage(0);
                ivRecordState.setVisibility(View.GONE);
                ivUserSpeakUploading.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) ivUserSpeakUploading.getDrawable();
                animationDrawable.start();
                uploadVoiceFile();
                break;
        }
    }

    /**
     * Fades out the waiting icon and shows the overlay; the countdown starts only when that fade
     * ends.
     */
    private void prepareForRecord() {
        ivRecordState.clearAnimation();
        ivRecordState.setVisibility(View.VISIBLE);
        tvPrePractise.setVisibility(View.GONE);
        tvNextPractise.setVisibility(View.GONE);
        layoutTransparent.setVisibility(View.VISIBLE);
        rlUserSpeaking.setBackgroundResource(R.drawable.shape_circle_bg_ff5438);
        // The countdown depends on this animation's end callback, so cancelling the animation
        // keeps the countdown from starting.
        Animation leaveFromAlpha = AnimationUtils.loadAnimation(this, R.anim.gone_waitrecord_iv);
        leaveFromAlpha.setAnimationListener(new SimpleAnimListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                countDownPrepareTime();
            }
        });
        ivRecordState.startAnimation(leaveFromAlpha);
    }

    /**
     * Starts the three-second countdown. Messages show 3, 2 and 1 at 0, 1 and 2 s, and at 3 s the
     * handler finds 0 and starts recording, provided nothing cleared canStartRecord in the
     * meantime.
     */
    private void countDownPrepareTime() {
        canStartRecord = true;
        recordState = RecordState.CountDownTime;
        tvRecordCountTime.setVisibility(View.VISIBLE);
        ivRecordState.setVisibility(View.GONE);
        tvRecordCountTime.clearAnimation();
        Animation leaveFromAlpah = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_alpha);
        tvRecordCountTime.startAnimation(leaveFromAlpah);
        // Reset here, so every countdown shows 3, 2, 1 again whatever the previous run left
        // behind.
        countDownTime = 3;
        tvRecordTimeState.setText("00:00");
        recordCountDownHandler.sendEmptyMessage(0);
    }

    /**
     * Each message shows the current number and posts the next one a second later. At 0 the chain
     * stops and recording starts, unless it was cancelled.
     */
    Handler recordCountDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Checking canStartRecord at 0 also stops a message that was already delivered after a
            // cancel.
            if (countDownTime == 0) {
                if (canStartRecord) {
                    tvRecordCountTime.setVisibility(View.GONE);
                    ivRecordState.setVisibility(View.VISIBLE);
                    startMediaRecord();
                }
            } else {
                tvRecordCountTime.setText(String.valueOf(countDownTime));
                countDownTime--;
                recordCountDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Cancels the countdown and puts the controls back in the waiting layout. Removing pending
     * messages breaks the one-second chain, and clearing canStartRecord covers a message already
     * being handled.
     */
    private void interruptPrepareTime() {
        canStartRecord = false;
        recordState = RecordState.WaitRecord;
        recordTime = 0;
        tvPrePractise.setVisibility(View.VISIBLE);
        tvNextPractise.setVisibility(View.VISIBLE);
        layoutTransparent.setVisibility(View.GONE);
        ivRecordState.setVisibility(View.VISIBLE);
        ivRecordState.setImageResource(R.mipmap.wait_audio_record);
        tvRecordCountTime.clearAnimation();
        tvRecordCountTime.setText("3");
        ivRecordRepeat.setVisibility(View.GONE);
        ivRecordPlay.setVisibility(View.GONE);
        tvRecordTimeState.setText("开始答题");
        tvRecordTimeState.setVisibility(View.VISIBLE);
        // Without this removal the chain would keep counting down and could start a recording
        // after the cancel.
        recordCountDownHandler.removeMessages(0);
    }

    /**
     * Resets every recording control to WaitRecord and stops any running recorder; loadData calls
     * it for each question and isVoiceFileExists calls it when the file is missing.
     */
    private void resetRecordState() {
        canStartRecord = false;
        layoutTransparent.setVisibility(View.GONE);
        ivRecordState.setVisibility(View.VISIBLE);
        tvPrePractise.setVisibility(View.VISIBLE);
        tvNextPractise.setVisibility(View.VISIBLE);
        tvRecordCountTime.clearAnimation();
        ivRecordRepeat.setVisibility(View.GONE);
        ivRecordPlay.setVisibility(View.GONE);
        tvRecordTimeState.setText("开始答题");
        tvRecordTimeState.setVisibility(View.VISIBLE);
        // Moves the speaking button back from the position the slide left it in.
        rlUserSpeaking.setTranslationX(0);
        rlUserSpeaking.setBackgroundResource(R.drawable.shape_circle_bg_ff5438);
        recordTime = 0;
        ivRecordState.setImageResource(R.mipmap.wait_audio_record);
        // Stops a recorder that may still be running before the state goes back to waiting.
        releaseMediaRecord();
        recordState = RecordState.WaitRecord;
    }

    /**
     * Moves back one question, staying put at position 0, and reloads from the first page of
     * answers.
     */
    private void processPreQuestion() {
        currentPage = 0;
        // At position 0 the same question is simply loaded again.
        currentPos = currentPos <= 0 ? currentPos : currentPos - 1;
        loadData();
    }

    /**
     * Moves forward through loadNextQuestion, from the first page of answers.
     */
    private void processNextQuestion() {
        currentPage = 0;
        loadNextQuestion();
    }

    /**
     * 加载下一题
     */
    private void loadNextQuestion() {
        // Clamps at the last index; with five ids, position 4 stays 4 and the last question is
        // loaded again.
        currentPos = currentPos >= questionIds.size() - 1 ? currentPos : currentPos + 1;
        loadData();
    }

    /**
     * Starts in WaitRecord; processRecordState reads it on each tap of the speaking button.
     */
    private RecordState recordState = RecordState.WaitRecord;

    /**
     * Ends the recording and slides the speaking button aside. The timer stops before the
     * recorder, so recordTime keeps the final whole second count.
     */
    private void stopMediaRecord() {
        // Set first, so a tap arriving during the fade or the slide already counts as an upload.
        recordState = RecordState.RecordCompleted;
        ivRecordState.clearAnimation();
        ivRecordState.setImageResource(R.mipmap.audio_record_finish);
        tvRecordTimeState.setVisibility(View.GONE);
        // Stopping the timer fixes the duration that commitAnswerReport will later send.
        releaseTimerTask();
        releaseMediaRecord();
        Animation leaveFromAlpah = AnimationUtils.loadAnimation(this, R.anim.gone_waitrecord_iv);
        leaveFromAlpah.setAnimationListener(new SimpleAnimListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ivRecordState.clearAnimation();
                rlUserSpeaking.setBackgroundResource(R.drawable.shape_circle_border_ff5438);
                ivRecordState.setVisibility(View.GONE);
                rlUserSpeaking.clearAnimation();
                // The slide starts only after the fade has ended.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int delta = 0;
                        // A background thread drives the slide to the right. It posts one
                        // translate() step to the UI thread about every 10 ms, and each step adds
                        // 9 px, the last one stopping exactly at desToXDelta. The loop keeps its
                        // own count and hands each position to the UI thread, which sets currentDelta.
                        while (delta < desToXDelta) {
                            delta = Math.min(delta + 9, desToXDelta);
                            final int step = delta;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    currentDelta = step;
                                    translate();
                                }
                            });
                            SystemClock.sleep(10);
                        }
                    }
                }).start();
            }
        });
        ivRecordState.startAnimation(leaveFromAlpah);
    }

    /**
     * Moves the speaking button to currentDelta and finishes the slide once it is within 4 px of
     * desToXDelta. For example, if desToXDelta is 390, the steps go 9, 18, …, 387, 390, and at 387 the
     * remainder is 3, so the play and repeat controls appear.
     */
    private void translate() {
        rlUserSpeaking.setTranslationX(currentDelta);
        if (((desToXDelta - currentDelta) <= 4)) {
            ivRecordState.setVisibility(View.VISIBLE);
            ivRecordState.setImageResource(R.mipmap.user_speak_upload_four);
            rlUserSpeaking.setBackgroundResource(R.drawable.shape_circle_bg_ff5438);
            ivRecordRepeat.setVisibility(View.VISIBLE);
            ivRecordPlay.setVisibility(View.VISIBLE);
            boolean isFirstSpeakAnim = PreferenceUtils.getPrefBoolean(SpeakingPracticeActivity.this, "isFirstSpeakAnim", false);
            if (isFirstSpeakAnim) {
                //nothing to do
            } else {
                layoutRecordPlayNotice.setVisibility(View.VISIBLE);
                layoutRecordRepeatNotice.setVisibility(View.VISIBLE);
                ivUploadRecordNotice.setVisibility(View.VISIBLE);
                PreferenceUtils.setPrefBoolean(SpeakingPracticeActivity.this, "isFirstSpeakAnim", true);
                hideNoticeHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    /**
     * Path of the latest recording file; an empty string means there is no recording to play or
     * upload.
     */
    private String voiceFileName;
    /**
     * Server path returned by the upload; commitAnswerReport sends it, and it is cleared after a
     * successful commit.
     */
    private String userVoiceUrl;
    /**
     * Answer paper to commit to, taken from the intent or stored by createAnswerCallback after
     * creation.
     */
    private String answerPaperId;
    /**
     * When empty, the first upload creates a paper for this single question.
     */
    private String practiseId;

    /**
     * Uploads the recording as the multipart field file, then picks one of three paths: no
     * practice id creates a paper for this question alone, a practice id without a paper creates
     * one for the whole list, and an existing paper is committed directly.
     */
    private void uploadVoiceFile() {
        if (isVoiceFileExists()) {
            File voiceFile = new File(voiceFileName);
            String url = UrlConfig.Upload_Voice_File;
            // The upload name is SystemClock.currentThreadTimeMillis, the CPU time of the current
            // thread, plus .mp3; the local file name is not used.
            String fileName = SystemClock.currentThreadTimeMillis() + ".mp3";
            ToastUtils.showShort("正在上传您的录音结果");
            ZhikeOkHttpClient.post().addFile("file", fileName, voiceFile)
                    .url(url).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastUtils.showShort("error");
                    e.printStackTrace();
                    // A failed upload stops the uploading animation and brings the record icon
                    // back so the user can tap again.
                    ivUserSpeakUploading.setVisibility(View.GONE);
                    ((AnimationDrawable) ivUserSpeakUploading.getDrawable()).stop();
                    ivRecordState.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResponse(String response) {
                    // Parses the response on the callback; the file path it carries decides
                    // whether the answer goes ahead.
                    UploadVoiceResultInfo uploadVoiceResultInfo = new Gson().fromJson(response, UploadVoiceResultInfo.class);
                    UploadVoiceResult uploadVoiceResult = uploadVoiceResultInfo.data;
                    if (uploadVoiceResult != null && !TextUtils.isEmpty(uploadVoiceResult.filePath)) {
                        userVoiceUrl = uploadVoiceResult.filePath;
                        // Without a practice id, the question's name stands in as the practice
                        // name and only this question goes into the new paper.
                        if (TextUtils.isEmpty(practiseId)) {
                            practiseName = questionData.name;
                            List<String> questionList = new ArrayList<>();
                            questionList.add(questionId);
                            createAnswerPaperModel.createAnswerPaper(tagId, subjectId, practiseId, practiseName, questionList);
                        } else if (TextUtils.isEmpty(answerPaperId)) {
                            createAnswerPaperModel.createAnswerPaper(tagId, subjectId, practiseId, practiseName, questionIds);
                        } else {
                            commitAnswerReport();
                        }
                    } else {
                        // A response without a file path shows the server's status message, and
                        // nothing is committed.
                        ToastUtils.showShort(uploadVoiceResultInfo.status.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Question text sent with each answer report; setQuestionData sets it.
     */
    private String questionBody;
    private CreateAnswerPaperModel createAnswerPaperModel;
    private CommitAnswerReportModel commitAnswerReportModel;
    private String questionName;
    private boolean isPackage;
    private String subjectId;
    private String tagId;
    private String practiseName;
    /**
     * Launch mode from the intent; processData overwrites it after the first question.
     */
    private String model;
    private boolean isOnlyCheck;
    private boolean isRecordRepeat;
    /**
     * Ids of all questions in this session; currentPos indexes it and navigation is clamped to its
     * bounds.
     */
    private List<String> questionIds;
    /**
     * Index of the shown question, taken from the intent and changed only by the previous and next
     * actions.
     */
    private int currentPos;
    private String questionId;

    /**
     * A new paper id is stored and committed at once, so later answers on this screen commit
     * directly without creating another paper.
     */
    private CommitAnswerCallback createAnswerCallback = new CommitAnswerCallback() {
        @Override
        public void success(String answerPaperId) {
            SpeakingPracticeActivity.this.answerPaperId = answerPaperId;
            commitAnswerReport();
        }

        @Override
        public void failed(String errorCode) {
            // Error code 10 sends the user to the login screen; other codes are ignored.
            if (errorCode.equals("10")) {
                LaunchOperate.openLoginActivity(SpeakingPracticeActivity.this);
            }
        }
    };

    /**
     * Handles a committed answer. It shows the list if it was empty, then either moves to the next
     * question when no recording was uploaded, or inserts the new answer at the top and fades the
     * controls back to waiting.
     */
    private CommitAnswerCallback commitAnswerCallback = new CommitAnswerCallback() {
        @Override
        public void success(String answerReportId, UserAudioItem user) {
            // The first answer on an empty list swaps the empty image for the list and brings back
            // the typical audio panel if that audio exists.
            if (userAudioAdapter.getItemCount() == 0) {
                ivUserAudioEmpty.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(typicalAudioUrl)) {
                    layoutTypicalAudio.setVisibility(View.VISIBLE);
                }
                rlvUserAudio.setVisibility(View.VISIBLE);
            }
            // An empty voice url means there was no recording to report, so the screen simply
            // moves on.
            if (TextUtils.isEmpty(userVoiceUrl)) {
                loadNextQuestion();
            } else {
                // A null report id leaves the uploading animation running.
                if (answerReportId != null) {
                    ToastUtils.showShort("提交录音成功");
                    userAudioAdapter.add(0, user);
                    // Cleared so the submitted file can be neither played nor uploaded again.
                    voiceFileName = "";
                    userVoiceUrl = "";
                    ivRecordRepeat.setVisibility(View.GONE);
                    ivRecordPlay.setVisibility(View.GONE);
                    ivUserSpeakUploading.setVisibility(View.GONE);
                    AnimationDrawable animationDrawable = (AnimationDrawable) ivUserSpeakUploading.getDrawable();
                    animationDrawable.stop();
                    ivRecordState.setVisibility(View.VISIBLE);
                    ivRecordState.setImageResource(R.mipmap.user_speak_upload_success);
                    ivRecordState.clearAnimation();
                    // After the success icon fades, the button slides back and
                    // interruptPrepareTime returns to WaitRecord for a new answer.
                    Animation leaveFromAlpah = AnimationUtils.loadAnimation(SpeakingPracticeActivity.this, R.anim.gone_waitrecord_iv);
                    leaveFromAlpah.setAnimationListener(new SimpleAnimListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rlUserSpeaking.setTranslationX(0);
                            layoutTransparent.setVisibility(View.GONE);
                            interruptPrepareTime();
                        }
                    });
                    ivRecordState.startAnimation(leaveFromAlpah);
                }
            }
        }

        @Override
        public void failed(String errorCode) {
            if (errorCode.equals("10")) {
                LaunchOperate.openLoginActivity(SpeakingPracticeActivity.this);
            }
        }
    };

    /**
     * Builds a report with one result holding the uploaded path and the recorded seconds, logs two
     * analytics events and commits it to the current paper.
     */
    private void commitAnswerReport() {
        AnswerResult answerResult = new AnswerResult();
        answerResult.setUserAnswer(userVoiceUrl);
        answerResult.setAudioDuration(recordTime);
        List<AnswerResult> answerResults = new ArrayList<>();
        answerResults.add(answerResult);
        AnswerReportDetail answerDetil = new AnswerReportDetail(questionId, questionData.questionType, questionName, questionBody, answerResults);
        boolean isLast;
        // A single question is always last; in a package only the last index is. With four ids,
        // position 3 is last and the rest are not.
        if (!isPackage) {
            isLast = true;
        } else {
            isLast = currentPos == questionIds.size() - 1;
        }
        cpsNormal("提交");
        cpsNormal("下一题", String.valueOf(100));
        // The model's flag means more questions follow (done="0"), so the last question passes false.
        commitAnswerReportModel.commitReport(answerPaperId, answerDetil, "1", !isLast);
    }

    /**
     * Stops and frees the recorder if there is one; exceptions from stop or release are printed
     * and not passed on.
     */
    private void releaseMediaRecord() {
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_speaking_practice;
    }

    /**
     * Prepares the recorder, starts the timer, and switches the button to the recording look.
     * canStartRecord is checked before setup and again after it, because setMediaRecorder clears
     * it when preparing fails; in that case the recorder is freed and the controls go back to
     * waiting.
     */
    private void startMediaRecord() {
        if (canStartRecord) {
            setMediaRecorder();
            // Setup failed: the half-built recorder is freed and the controls return to
            // WaitRecord.
            if (!canStartRecord) {
                mediaRecorder.release();
                mediaRecorder = null;
                interruptPrepareTime();
                return;
            }
            // The timer is scheduled before the recorder starts, and its first tick comes at once.
            initTimerTask();
            timer.schedule(timerTask, 0, 1000);
            mediaRecorder.start();
            rlUserSpeaking.setBackgroundResource(R.drawable.shape_circle_bg_ff5438_border_ffffff);
            ivRecordState.setImageResource(R.mipmap.audio_recording);
            ivRecordState.clearAnimation();
            Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_recording_iv);
            ivRecordState.startAnimation(rotateAnim);
            recordState = RecordState.Recording;
        }
    }

    /**
     * Builds a microphone recorder writing MPEG-4 with AAC into a new file in the voice cache
     * folder. The source, format, encoder, output file and prepare calls are in the order
     * MediaRecorder requires, and canStartRecord reports whether preparing worked.
     */
    private void setMediaRecorder() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The container is MPEG-4 even though the file name ends in .mp3.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            // The file name comes from the current wall-clock time in milliseconds, so each
            // recording gets its own file.
            String fileName = String.valueOf(System.currentTimeMillis());
            voiceFileName = CommonConfig.DirAppCacheVoice + fileName + ".mp3";
            File file = new File(voiceFileName);
            if (!file.exists()) {
                // Creates the cache folder on first use so that createNewFile can succeed.
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            mediaRecorder.setOutputFile(voiceFileName);
            mediaRecorder.prepare();
            // Set only after prepare succeeds; any exception above leaves it false.
            canStartRecord = true;
        } catch (Exception e) {
            canStartRecord = false;
            e.printStackTrace();
        }
    }

    /**
     * Discards the recording and puts the controls back in the waiting layout; the video tap calls
     * it before leaving the screen.
     */
    public void resetMediaRecordState() {
        voiceFileName = "";
        releaseTimerTask();
        resetRecordState();
    }

    /**
     * Stops everything this screen started: the timer, the recorder, both players and audio focus.
     * Pending hint messages are dropped first so none arrive after destruction.
     */
    @Override
    protected void onDestroy() {
        voiceFileName = "";
        canStartRecord = false;
        releaseTimerTask();
        releaseMediaRecord();
        releaseMediaPlayer();
        // Gives back the audio focus taken in initAudioManager, so other apps can play again.
        startOtherMusice();
        audioManager = null;
        if (userAudioAdapter != null) {
            userAudioAdapter.stopMediaPlayer();
        }
        // Drops the delayed hide message so it cannot reach views of a destroyed activity.
        if (hideNoticeHandler != null) {
            hideNoticeHandler.removeMessages(0);
            hideNoticeHandler = null;
        }
        super.onDestroy();
    }

    /**
     * This acts only while the player is playing. It stops, resets and releases the player and
     * clears the playing state.
     */
    public void releaseMediaPlayer() {
        // Exceptions thrown while stopping are printed and do not reach the caller.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                isUserSpeakPlaying = false;
                ivRecordPlay.setImageResource(R.mipmap.user_speaking_pause);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread for each timer tick and shows the elapsed time as minutes and seconds.
     * Hours are dropped, so 125 s shows 02:05 and 3725 s also shows 02:05.
     */
    private Handler recordTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            recordTime += 1;
            // Minutes within the hour: 3725 % 3600 = 125, and 125 / 60 = 2.
            long mm = recordTime % 3600 / 60;
            long ss = recordTime % 60;
            // A fixed locale keeps the digits and padding the same on every device.
            String strTemp = String.format(Locale.CHINA, "%02d:%02d", mm, ss);
            tvRecordTimeState.setText(strTemp);
        }
    };

    /**
     * Logs an analytics event for the current question; any exception is printed, so analytics
     * never interrupts the screen.
     */
    private void cpsNormal(String firstLevelEvent) {
        try {
            CpsModel.cpsQuestion(firstLevelEvent, questionId, questionName, "", cpsAddInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as the one-argument form, with the extra reserve value passed through.
     */
    private void cpsNormal(String firstLevelEvent, String reserve) {
        try {
            CpsModel.cpsQuestion(firstLevelEvent, questionId, questionName, reserve, cpsAddInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * While the analysis panel shows, back switches to the question detail and returns false; the
     * next back is allowed through.
     */
    private boolean canOperateBack() {
        boolean canOperate = false;
        int anaVisibility = layoutAnswerAnalysis.getVisibility();
        if (anaVisibility == View.VISIBLE) {
            if (rightbtn != null) {
                rightbtn.setText(R.string.answer_idea);
            }
            layoutAnswerAnalysis.setVisibility(View.GONE);
            layoutQuestionDetail.setVisibility(View.VISIBLE);
        } else {
            canOperate = true;
        }
        return canOperate;
    }

    /**
     * The system back button follows the same two-step rule as the title bar arrow.
     */
    @Override
    public void onBackPressed() {
        if (canOperateBack()) {
            super.onBackPressed();
        }
    }
}
