/*
 * Runs one speaking-practice question at a time from a list of question ids. It fetches the
 * question and shows its introduction, text and picture, and hosts two pages (answer ideas and
 * typical recordings) in a ViewPager kept in step with a radio group. A single icon drives a state
 * machine: a three-second countdown, then microphone recording to an MP4 file with a running
 * timer, then playback of that recording. Uploading sends the file and then either creates an
 * answer paper first or submits the answer report directly. A successful submission marks the
 * question as answered, which is what lets the learner move on to the next one.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.SimpleBaseFragmentAdapter;
import com.sysavan.zhikeielts.bean.AnswerReportDetail;
import com.sysavan.zhikeielts.bean.AnswerResult;
import com.sysavan.zhikeielts.bean.ShareBean;
import com.sysavan.zhikeielts.bean.UploadVoiceResult;
import com.sysavan.zhikeielts.bean.UploadVoiceResultInfo;
import com.sysavan.zhikeielts.bean.UserAudioItem;
import com.sysavan.zhikeielts.bean.UserListeningItem;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.bean.speak.SPractiseContent;
import com.sysavan.zhikeielts.bean.speak.SPractiseData;
import com.sysavan.zhikeielts.bean.speak.SPractiseDetail;
import com.sysavan.zhikeielts.bean.speak.SPractiseInfo;
import com.sysavan.zhikeielts.bean.speak.SPractiseIntro;
import com.sysavan.zhikeielts.bean.speak.SQuestionInfo;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.fragment.SpeakAnswerIdeasFragment;
import com.sysavan.zhikeielts.fragment.TypicalSoundRecordFragment;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.listener.CommitAnswerCallback;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.listener.OnLongTimeClickListener;
import com.sysavan.zhikeielts.manager.ImageManager;
import com.sysavan.zhikeielts.manager.ImageOption;
import com.sysavan.zhikeielts.model.CommitAnswerReportModel;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.model.CreateAnswerPaperModel;
import com.sysavan.zhikeielts.network.ZhikeOkHttpClient;
import com.sysavan.zhikeielts.network.callback.StringCallback;
import com.sysavan.zhikeielts.network.manager.BannerRetrofitManager;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.utils.Utilitys;
import com.sysavan.zhikeielts.webview.MarkdownProcessor;
import com.sysavan.zhikeielts.widget.FitImageView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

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
 * Expects the launching Intent to carry questionIds, since loadData indexes into that list without
 * a null check.
 */
public class SpeakPracticeActivity extends BaseLoadActivity {

    private String questionName;
    private String questionBody;

    /**
     * Seconds shown before recording starts; set back to 3 when the countdown finishes or is
     * cancelled.
     */
    private int countDownTime = 3;
    /**
     * Counts one-second timer ticks since recording started; it is shown as mm:ss, sent as the
     * audio duration, and zeroed by resetRecordState.
     */
    private int recordTime = 0;

    /**
     * The timer and its task are created together by initTimerTask and discarded together by
     * releaseTimerTask, because a cancelled java.util.Timer cannot schedule again and a TimerTask
     * can be scheduled only once.
     */
    private Timer timer;
    private TimerTask timerTask;
    private MediaRecorder mediaRecorder;
    /**
     * Set true only after setMediaRecorder has prepared the recorder; the countdown handler and
     * startMediaRecord check it before recording.
     */
    private boolean canStartRecord;
    /**
     * Path of the latest recording; an empty value marks that there is none, which makes
     * isVoiceFileExists return false.
     */
    private String voiceFileName;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private String practiseId;
    private String practiseName;
    private List<String> questionIds;
    private String currentQuestionId;
    /**
     * Keyed by question id and holding the value returned by a successful submission;
     * processNextQuestion needs a non-empty entry before it advances.
     */
    private ArrayMap<String, String> answerResults;
    /**
     * Index into questionIds of the question shown; the previous and next handlers keep it within
     * 0 to size-1.
     */
    private int currentPos;
    private String userVoiceUrl;

    private String tagId;
    private String subjectId;
    private String questionId;
    /**
     * Empty until the first submission creates an answer paper; once it is set, later uploads on
     * this screen submit straight to that paper.
     */
    private String answerPaperId;

    private TextView tvRecordCountTime;
    private TextView tvIntroduction;
    private TextView tvMaterialText;
    private FitImageView ivMaterial;

    private RadioButton rbAnswerIdeas;
    private RadioButton rbTypicalRecord;
    private RadioGroup rgAnswerExample;
    private ViewPager viewPager;

    private SPractiseData questionData;
    private SpeakAnswerIdeasFragment speakAnswerIdeasFragment;
    private TypicalSoundRecordFragment typicalSoundRecordFragment;
    private SPractiseContent questionContent;

    private ImageView ivRecordState;
    private TextView tvPrePractise;
    private TextView tvNextPractise;
    private TextView tvRecordRepeat;//重新录音
    private TextView tvUploadRecord;
    private TextView tvRecordTimeState;
    /**
     * Only processRecordState, the recording helpers and the playback completion listener move
     * this through its states.
     */
    private RecordState recordState = RecordState.WaitRecord;

    private CommitAnswerReportModel commitAnswerReportModel;
    private CreateAnswerPaperModel createAnswerPaperModel;
    /**
     * When true, the answer paper is created for all questionIds and a submission may report that
     * another question follows.
     */
    private boolean isPackage;

    private boolean isRecordRepeat;//学习记录进入重新录音
    /**
     * isOnlyCheck hides the previous and next buttons; in that mode, isRecordRepeat decides
     * whether the recording controls stay visible.
     */
    private boolean isOnlyCheck;

    private enum RecordState {
        WaitRecord,
        CountDownTime,
        Recording,
        RecordCompleted,
        PlayingRecord
    }

    /**
     * Drives the countdown. prepareToRecord sends the first message at once; each step shows
     * countDownTime, decrements it and reposts after one second. The screen therefore shows 3, 2,
     * 1, and on the fourth message, with countDownTime at 0, recording starts. If the recorder
     * failed to prepare, the first message just resets the state.
     */
    Handler recordCountDownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!canStartRecord) {
                resetRecordState();
            } else {
                if (countDownTime == 0) {
                    ivRecordState.setVisibility(View.VISIBLE);
                    countDownTime = 3;
                    startMediaRecord();
                } else {
                    tvRecordCountTime.setText(String.valueOf(countDownTime));
                    countDownTime--;
                    // Each reposted message has a different what value (1, 0, then -1 for a
                    // countdown from 3), so cancelling must remove all messages rather than a
                    // single what value.
                    recordCountDownHandler.sendEmptyMessageDelayed((countDownTime - 1), 1000);
                }
            }
        }
    };


    /**
     * Retrying simply reloads the question at currentPos.
     */
    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("口语练习");
        // The share button hides the soft keyboard first, then fetches share content only when a
        // network connection is reported.
        builder.setRightImgOperate(R.mipmap.share_icon, new OnClickListener() {
            @Override
            protected void clickOperate() {
                InputMethodManager imm = (InputMethodManager) tvPrePractise.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(tvPrePractise.getApplicationWindowToken(), 0);
                }
                if (NetUtil.isNetworkConnected()) {
                    getShareData();
                } else {
                    ToastUtils.showShort("当前无网络，请检查网络");
                }
            }
        });
    }

    /**
     * Views and listeners must exist before getIntentData and loadData run, because loadData
     * resets the recording controls and sets the navigation buttons before its request returns.
     * Vitamio is touched here, before playMusic builds any Vitamio player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(getApplicationContext());
        initViews();
        setListener();
        getIntentData();
        initAudioManager();
        loadData();
    }

    /**
     * 获取intent里面的数据
     */
    private void getIntentData() {
        // Reads the launch extras; currentPos defaults to 0, so without that extra the first
        // question is shown.
        Intent intent = getIntent();
        answerPaperId = intent.getStringExtra("answerPaperId");
        isPackage = intent.getBooleanExtra("isPackage", false);
        practiseId = intent.getStringExtra("practiseId");
        practiseName = intent.getStringExtra("practiseName");
        questionIds = (List<String>) intent.getSerializableExtra("questionIds");
        answerResults = new ArrayMap<>();
        currentPos = intent.getIntExtra("currentPos", 0);
        isOnlyCheck = intent.getBooleanExtra("isOnlyCheck", false);
        isRecordRepeat = intent.getBooleanExtra("isRecordRepeat", false);
        if (questionIds != null) {
            // currentPos must be a valid index into questionIds here, or get throws.
            currentQuestionId = questionIds.get(currentPos);
        }
        // Both models report back through the callback fields declared at the end of the class,
        // which chain paper creation into answer submission.
        commitAnswerReportModel = new CommitAnswerReportModel(commitAnswerCallback);
        createAnswerPaperModel = new CreateAnswerPaperModel(createAnswerCallback);
    }

    /***
     * 加载数据 网络请求
     */
    private void loadData() {
        // Resetting first releases any recorder left from the previous question and returns the
        // icon to waiting before the new question arrives.
        showLoading();
        resetRecordState();
        processPostionData();//根据列表中的数据与当前位置来处理显示
        currentQuestionId = questionIds.get(currentPos);
        // The request runs on an IO thread and its result is delivered on the main thread, so the
        // callbacks can update views directly.
        QuestionRetrofitManager.builder().getSpeakPractiseInfo(currentQuestionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SPractiseInfo>() {
                    @Override
                    public void call(SPractiseInfo practiseInfo) {
                        questionData = practiseInfo.data;

                        // A null data, or a non-null data with null content, shows the empty
                        // state.
                        if (questionData != null) {
                            mHeaderBuilder.setTitle(questionData.name);

                            questionContent = questionData.content;
                            if (questionContent == null) {
                                showNoData();
                            } else {

                                // These ids and the name are kept for the answer report and for
                                // cpsNormal, which reads questionId and questionName.
                                tagId = questionData.tagId;
                                subjectId = questionData.subjectId;
                                questionId = questionData.id;
                                questionName = questionData.name;
                                processData();
                                // The loading view is hidden only on this success path; the other
                                // branches replace it with the empty or error view.
                                goneLoading();
                            }
                        } else {
                            showNoData();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An IllegalStateException is shown as no data; every other failure is
                        // shown as a network error.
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
     * 处理数据绑定
     */
    private void processData() {
        // The fragments are filled only after the question has loaded. Checking rbAnswerIdeas
        // moves the pager back to the first page through the radio group listener.
        setQuestionData();
        speakAnswerIdeasFragment.setData(questionData);
        typicalSoundRecordFragment.setQuestionId(currentQuestionId);
        rbAnswerIdeas.setChecked(true);
        // cpsAddInfo is rebuilt for each question so later cpsNormal calls carry this practiseId
        // and questionId.
        cpsAddInfo = new QuestionAddInfo("", "", "", practiseId, questionId);
        cpsNormal("进入题目");
        // This runs after loadData's resetRecordState has made the buttons visible, so check-only
        // mode hides the navigation again on every load.
        if (isOnlyCheck) {//只查看状态
            tvPrePractise.setVisibility(View.GONE);
            tvNextPractise.setVisibility(View.GONE);
            if (isRecordRepeat){
                ivRecordState.setVisibility(View.VISIBLE);
                tvRecordCountTime.setVisibility(View.VISIBLE);
                tvRecordTimeState.setVisibility(View.VISIBLE);
            }else{
                ivRecordState.setVisibility(View.GONE);
                tvRecordCountTime.setVisibility(View.GONE);
                tvRecordTimeState.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 设置问题内容信息
     */
    private void setQuestionData() {

        // Markdown is converted to HTML and then to styled text; an empty or missing introduction
        // hides its view.
        SPractiseIntro intro = questionContent.getIntroduction();
        if (intro != null && !TextUtils.isEmpty(intro.text)) {
            String text = MarkdownProcessor.getInstance().mark(intro.text);
            tvIntroduction.setVisibility(View.VISIBLE);
            tvIntroduction.setText(Html.fromHtml(text));
        } else {
            tvIntroduction.setVisibility(View.GONE);
        }

        // question_detail must yield a detail here; only the question taken from it is checked for
        // null.
        SPractiseDetail practiseDetail = Utilitys.firstDetail(questionContent.getQuestion_detail(), SPractiseDetail.class);

        SQuestionInfo questionInfo = practiseDetail.getQuestion();

        if (questionInfo != null && !TextUtils.isEmpty(questionInfo.text)) {
            // questionBody is kept, as an empty string when there is no text, because
            // commitAnswerReport sends it with the answer.
            questionBody = questionInfo.text;
            String text = MarkdownProcessor.getInstance().mark(questionBody);
            tvMaterialText.setVisibility(View.VISIBLE);
            tvMaterialText.setText(Html.fromHtml(text));
        } else {
            questionBody = "";
            tvMaterialText.setVisibility(View.GONE);
        }

        if (questionInfo != null && !TextUtils.isEmpty(questionInfo.picture)) {
            ivMaterial.setVisibility(View.VISIBLE);
            // The picture field is a path relative to MediaHostUrl.
            ImageManager.displayImg(UrlConfig.MediaHostUrl + questionInfo.picture, ivMaterial, ImageOption.defaultOptions);
        } else {
            ivMaterial.setVisibility(View.GONE);
        }
    }

    /**
     * 根据问题位置 处理显示
     */
    private void processPostionData() {
        //根据问题所存在的位置 修改前后切换按钮的显示
        if (questionIds.size() == 1) {
            // Example with five ids: position 0 disables only previous, position 4 disables only
            // next, and positions 1 to 3 enable both. A single id disables both.
            tvPrePractise.setEnabled(false);
            tvNextPractise.setEnabled(false);
        } else {
            if (currentPos <= 0) {
                tvPrePractise.setEnabled(false);
                tvNextPractise.setEnabled(true);
            } else if (currentPos >= (questionIds.size() - 1)) {
                tvPrePractise.setEnabled(true);
                tvNextPractise.setEnabled(false);
            } else {
                tvPrePractise.setEnabled(true);
                tvNextPractise.setEnabled(true);
            }
        }
    }


    /**
     * 初始化audio 管理器
     */
    private void initAudioManager() {
        // stopOthersMusic reads audioManager, so the manager must be assigned first.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        stopOthersMusic();
    }

    /**
     * 判断录音文件是否存在
     *
     * @return 录音文件是否存在
     */
    private boolean isVoiceFileExists() {
        // Returns false for an empty path or a missing file, and in both cases also resets the
        // recording state, so callers need no cleanup of their own.
        boolean isVoiceFileExists = false;
        if (TextUtils.isEmpty(voiceFileName)) {
            resetRecordState();
        } else {
            File file = new File(voiceFileName);
            if (!file.exists()) {
                resetRecordState();
            } else {
                isVoiceFileExists = true;
            }
        }
        return isVoiceFileExists;
    }

    /**
     * 播放音乐
     */
    private void playMusic() {

        try {

            if (isVoiceFileExists()) {
                ivRecordState.setImageResource(R.mipmap.audio_playing);
                // A new Vitamio player is built for each playback; stopPlayMusic releases it
                // again.
                mediaPlayer = new MediaPlayer(this);
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });

                mediaPlayer.setDataSource(voiceFileName);
                // When playback ends, the player is released and the state returns to
                // RecordCompleted, so the next tap plays the recording again.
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
                        // 704: 音频轨道需要初始化
                        if (what == 704) {
                            mp.audioInitedOk(mp.audioTrackInit());
                        }
                        return true;
                    }
                });

                // prepare is called synchronously below; playback, at the speed set there, starts
                // from this callback.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.setPlaybackSpeed(1.5f);
                mediaPlayer.prepare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放音频
     */
    private void stopPlayMusic() {
        // Runs both when the user taps during playback and when playback completes; the null check
        // makes a second call harmless.
        ivRecordState.setImageResource(R.mipmap.audio_record_finish);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 允许其他音频播放
     */
    private void startOtherMusice() {
        // Gives up the focus requested in stopOthersMusic; onDestroy calls it on the way out.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    /**
     * 停止其他音频播放
     */
    private void stopOthersMusic() {
        // Focus is requested only when other music is already playing, as a transient gain on the
        // music stream; the result is only logged.
        boolean isMusicActive = audioManager.isMusicActive();
        if (isMusicActive) {
            int result = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LogUtils.i("requestAudioFocus successfully.");
            } else {
                LogUtils.e("requestAudioFocus failed.");
            }
        }
    }

    /**
     * Focus changes are ignored; the same listener object is passed both when requesting and when
     * abandoning focus.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };

    private void initViews() {
        tvIntroduction = getViewById(R.id.tv_introduction);
        tvMaterialText = getViewById(R.id.tv_material_text);
        ivMaterial = getViewById(R.id.iv_material);
        rgAnswerExample = getViewById(R.id.rg_answer_example);
        rbAnswerIdeas = getViewById(R.id.rb_answer_ideas);
        rbTypicalRecord = getViewById(R.id.rb_typical_audio_record);
        viewPager = getViewById(R.id.view_pager);
        ivRecordState = getViewById(R.id.iv_record_state);
        tvRecordCountTime = getViewById(R.id.tv_record_count_down);
        tvPrePractise = getViewById(R.id.tv_pre_practise);
        tvNextPractise = getViewById(R.id.tv_next_practise);
        tvRecordRepeat = getViewById(R.id.tv_record_again);
        tvUploadRecord = getViewById(R.id.tv_upload_record);
        tvRecordTimeState = getViewById(R.id.tv_record_time_state);
        // The adapter is built for two pages. The fragment fields are assigned only when the
        // adapter creates each page, so code that uses them relies on the pager having done so
        // first.
        viewPager.setAdapter(new SimpleBaseFragmentAdapter(getSupportFragmentManager(), 2) {
            @Override
            protected Fragment getFragment(int position) {
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = speakAnswerIdeasFragment = SpeakAnswerIdeasFragment.newInstance();
                        break;
                    case 1:
                        fragment = typicalSoundRecordFragment = TypicalSoundRecordFragment.newInstance();
                        break;
                }
                return fragment;
            }
        });
    }

    private void setListener() {

        rgAnswerExample.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The radio group and the pager drive each other: checking a button moves the
                // pager, and selecting a page checks its button, so either control can change the
                // tab.
                switch (checkedId) {
                    case R.id.rb_answer_ideas:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_typical_audio_record:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        rbAnswerIdeas.setChecked(true);
                        // Only opening the first page is reported through cpsNormal.
                        cpsNormal("查看答案");
                        break;
                    case 1:
                        rbTypicalRecord.setChecked(true);
                        break;
                }
            }
        });

        ivRecordState.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                processRecordState();
            }
        });

        tvPrePractise.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Any typical recording being played is reset before switching questions.
                typicalSoundRecordFragment.resetMediaPlayer();
                processPreQuestion();
            }
        });

        tvNextPractise.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                typicalSoundRecordFragment.resetMediaPlayer();
                processNextQuestion();
            }
        });


        tvRecordRepeat.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Clearing voiceFileName discards the old recording, so playback and upload find
                // no file until a new one is made.
                voiceFileName = "";
                releaseMediaPlayer();
                releaseTimerTask();
                resetRecordState();
                cpsNormal("重新录音");
            }
        });

        // The listener is built with 5000, and the upload starts from its clickOperate.
        tvUploadRecord.setOnClickListener(new OnLongTimeClickListener(5000) {
            @Override
            protected void clickOperate() {
                uploadVoiceFile();
            }
        });


    }

    private void initTimerTask() {
        // Creates the pair only when neither exists. startMediaRecord schedules this task, so a
        // released pair has to be recreated here before the next recording.
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    // A TimerTask runs on the timer's own thread, so each tick is passed to a
                    // Handler that updates the view.
                    recordTimeHandler.sendEmptyMessage(0);
                }
            };
        }
    }

    private Handler recordTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            recordTime++;
            // Example: a recordTime of 75 gives mm 1 and ss 15, shown as 01:15; the modulo 3600
            // keeps the minutes below 60 after an hour.
            long mm = (recordTime % 3600) / 60;
            long ss = (recordTime % 60);
            String strTemp = String.format(Locale.CHINA, "%02d:%02d",
                    mm, ss);
            tvRecordTimeState.setText(strTemp);
        }
    };

    /**
     * Both fields are nulled so that initTimerTask builds a fresh pair next time.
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

    private void processRecordState() {

        // One icon cycles the states. WaitRecord starts the countdown, and a tap during the
        // countdown cancels it. A tap while recording stops and keeps the file, and later taps
        // alternate between playing and stopping that recording. Starting calls
        // setCanJustPlay(false) on the typical-recording fragment and resets its player; every
        // other state calls setCanJustPlay(true).
        switch (recordState) {

            case WaitRecord:
                typicalSoundRecordFragment.setCanJustPlay(false);
                typicalSoundRecordFragment.resetMediaPlayer();
                prepareToRecord();
                cpsNormal("开始录音答题");
                break;
            case CountDownTime:
                typicalSoundRecordFragment.setCanJustPlay(true);
                // 倒计时消息的 what 值各不相同，需全部移除
                recordCountDownHandler.removeCallbacksAndMessages(null);
                // Reset so the next countdown starts again at 3.
                countDownTime = 3;
                resetRecordState();
                break;
            case Recording:
                typicalSoundRecordFragment.setCanJustPlay(true);
                releaseTimerTask();
                stopMediaRecord();
                recordState = RecordState.RecordCompleted;
                cpsNormal("结束录音");
                break;
            case RecordCompleted:
                typicalSoundRecordFragment.setCanJustPlay(true);
                playMusic();
                recordState = RecordState.PlayingRecord;
                break;
            case PlayingRecord:
                typicalSoundRecordFragment.setCanJustPlay(true);
                stopPlayMusic();
                recordState = RecordState.RecordCompleted;
                break;
        }
    }

    /**
     * The icon and navigation buttons are hidden for the countdown. The icon returns when the
     * count reaches 0, but navigation returns only with resetRecordState. The recorder is prepared
     * before the first countdown message so the handler can check canStartRecord.
     */
    private void prepareToRecord() {
        ivRecordState.setVisibility(View.GONE);
        tvPrePractise.setVisibility(View.GONE);
        tvNextPractise.setVisibility(View.GONE);
        tvRecordTimeState.setText("00:00");
        recordState = RecordState.CountDownTime;
        initTimerTask();
        setMediaRecorder();
        recordCountDownHandler.sendEmptyMessage(0);
    }

    /**
     * 处理上一个问题
     */
    private void processPreQuestion() {
        // Clamped at 0; going back does not need a submitted answer.
        currentPos = currentPos <= 0 ? currentPos : currentPos - 1;
        loadData();
    }

    /**
     * 处理下一个问题
     */
    private void processNextQuestion() {

        // A question counts as done only after a successful submission has stored a non-empty
        // value for it in answerResults.
        if (TextUtils.isEmpty(answerResults.get(currentQuestionId))) {
            ToastUtils.showShort("请先做完这道题...");
        } else {
            // Clamped at the last index, so pressing next on the last question reloads the same
            // one.
            currentPos = currentPos >= (questionIds.size() - 1) ? currentPos : currentPos + 1;
            loadData();
        }
    }

    private void setMediaRecorder() {
        // MediaRecorder needs source, then format, then encoder, then output file and prepare, in
        // this order; the result is AAC audio in an MPEG-4 container.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(
                MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {

            // The file name is the current time in milliseconds, so each recording gets a new file
            // in the voice cache directory, whose parent directories are created if missing.
            String fileName = String.valueOf(System.currentTimeMillis());
            voiceFileName = CommonConfig.DirAppCacheVoice + fileName + ".mp4";
            File file = new File(voiceFileName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            mediaRecorder.setOutputFile(voiceFileName);
            mediaRecorder.prepare();
            canStartRecord = true;
        } catch (Exception e) {
            // Any failure leaves canStartRecord false, which makes the countdown handler reset the
            // state instead of starting to record.
            canStartRecord = false;
            e.printStackTrace();
        }
    }

    /**
     * 重置录音状态
     */
    private void resetRecordState() {
        // Returns the UI to waiting: icon and navigation shown, redo and upload hidden, timer text
        // replaced, elapsed time zeroed and any recorder stopped and released. It leaves the timer
        // and the recorded file alone.
        canStartRecord = false;
        ivRecordState.setVisibility(View.VISIBLE);
        tvPrePractise.setVisibility(View.VISIBLE);
        tvNextPractise.setVisibility(View.VISIBLE);
        tvRecordRepeat.setVisibility(View.GONE);
        tvUploadRecord.setVisibility(View.GONE);
        tvRecordTimeState.setText("开始答题");
        recordTime = 0;
        ivRecordState.setImageResource(R.mipmap.wait_audio_record);
        releaseMediaRecord();
        recordState = RecordState.WaitRecord;
    }

    /**
     * 开始录音
     */
    private void startMediaRecord() {
        if (canStartRecord) {
            // The timer ticks at once and then every second, so the first tick sets recordTime to
            // 1 as recording begins.
            timer.schedule(timerTask, 0, 1000);
            mediaRecorder.start();
            ivRecordState.setImageResource(R.mipmap.audio_recording);
            recordState = RecordState.Recording;
        } else {
            releaseMediaRecord();
            resetRecordState();
            recordState = RecordState.WaitRecord;
        }
    }

    /**
     * 停止录音
     */
    private void stopMediaRecord() {
        // The recorder is released right away; the file stays on disk for playback and upload.
        ivRecordState.setImageResource(R.mipmap.audio_record_finish);
        tvRecordRepeat.setVisibility(View.VISIBLE);
        tvUploadRecord.setVisibility(View.VISIBLE);
        releaseMediaRecord();
    }

    /**
     * 上传录音文件
     */
    private void uploadVoiceFile() {
        if (isVoiceFileExists()) {
            File file = new File(voiceFileName);
            String url = UrlConfig.Upload_Voice_File;
            // The uploaded part gets its own name from SystemClock.currentThreadTimeMillis,
            // independent of the local file name.
            String fileName = SystemClock.currentThreadTimeMillis() + ".mp4";
            ToastUtils.showShort("正在上传您的录音结果");
            ZhikeOkHttpClient.post()
                    .addFile("file", fileName, file)
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtils.showShort("error");
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            Gson gson = new Gson();
                            UploadVoiceResultInfo resultInfo = gson.fromJson(response, UploadVoiceResultInfo.class);
                            UploadVoiceResult result = resultInfo.data;
                            // A non-empty filePath is the uploaded location and becomes the user
                            // answer; otherwise the server's status message is shown.
                            if (result != null && !TextUtils.isEmpty(result.filePath)) {
                                userVoiceUrl = result.filePath;
                                commitVoiceAnswer();
                            } else {
                                ToastUtils.showShort(resultInfo.status.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * 提交录音答案
     */
    private void commitVoiceAnswer() {

        // Without a paper id, a paper is created first and its success callback stores the id and
        // then submits, so both paths end in commitAnswerReport.
        if (TextUtils.isEmpty(answerPaperId)) {
            if (TextUtils.isEmpty(practiseName)) {
                // Falls back to the loaded question name when no practice name was passed in.
                practiseName = questionData.name;
            }
            if (isPackage) {
                createAnswerPaperModel.createAnswerPaper(tagId, subjectId, practiseId, practiseName, questionIds);
            } else {
                List<String> questionList = new ArrayList<>();
                questionList.add(currentQuestionId);
                createAnswerPaperModel.createAnswerPaper(tagId, subjectId, practiseId, practiseName, questionList);
            }
        } else {
            commitAnswerReport();
        }
    }


    /**
     * 提交口语答案
     */
    private void commitAnswerReport() {
        // The report carries one AnswerResult holding the uploaded URL and the tick count as
        // duration, together with the question id, name and text.
        AnswerResult answerResult = new AnswerResult();
        answerResult.setUserAnswer(userVoiceUrl);
        answerResult.setAudioDuration(recordTime);
        List<AnswerResult> answerResults = new ArrayList<>();
        answerResults.add(answerResult);
        AnswerReportDetail answerDetil = new AnswerReportDetail(questionId, questionName, questionBody, answerResults);
        boolean isHaveNext;
        if (!isPackage) {
            isHaveNext = false;
        } else {
            // Example with four ids: positions 0 to 2 give true and position 3 gives false.
            // Non-package practice always gives false.
            isHaveNext = currentPos != (questionIds.size() - 1);
        }
        cpsNormal("提交");
        // The amount argument is the fixed string "100".
        cpsNormal("下一题", String.valueOf(100));
        commitAnswerReportModel.commitAnswerReport(answerPaperId, answerDetil, isHaveNext);
    }


    /**
     * 释放录音
     */
    private void releaseMediaRecord() {

        // stop can throw, for instance when the recorder was prepared but never started. It is
        // caught so that release still runs and the field is cleared.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_speak_practice;
    }

    /**
     * Public way to discard the recording and return to waiting; it clears the file, then the
     * timer, then the recorder state.
     */
    public void resetMediaRecordState() {
        voiceFileName = "";
        releaseTimerTask();
        resetRecordState();
    }

    @Override
    protected void onDestroy() {
        // With canStartRecord cleared first, a countdown message still queued takes the reset
        // branch instead of starting to record.
        voiceFileName = "";
        canStartRecord = false;
        releaseTimerTask();
        releaseMediaRecord();
        // Audio focus is abandoned before the player is released and the manager reference is
        // dropped.
        startOtherMusice();
        releaseMediaPlayer();
        audioManager = null;
        super.onDestroy();
    }

    /**
     * Used by the redo button and by onDestroy; exceptions from the player are only logged.
     */
    public void releaseMediaPlayer() {

        try {
            // A playing player is stopped and reset; any player is then released.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取分享数据
     */
    void getShareData() {
        // The loading view is hidden on both the result path and the error path.
        showLoading();
        BannerRetrofitManager.builder().getShareData("picture,link,subTitle,mainTitle","21")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShareBean>() {
                    @Override
                    public void call(ShareBean shareBean) {
                        goneLoading();
                        // Only a code of "0" with at least one item counts; the first item
                        // supplies the picture, link, subtitle and title.
                        if (shareBean != null && "0".equals(shareBean.getCode()) && shareBean.getData() != null && shareBean.getData().size() > 0) {
                            String img = shareBean.getData().get(0).getPicture();
                            String webpageUrl = shareBean.getData().get(0).getLink();
                            String description = shareBean.getData().get(0).getSubTitle();
                            String title = shareBean.getData().get(0).getMainTitle();
                            LaunchOperate.showShare(SpeakPracticeActivity.this, title, description, img, webpageUrl);
                        } else {
                            ToastUtils.showShort("无分享内容");
                        }
                        // The share event is reported whether or not any content was found.
                        CpsModel.cpsQuestion("分享习题", currentQuestionId, "", "", new QuestionAddInfo("", currentQuestionId));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        goneLoading();
                        ToastUtils.showShort("获取分享内容失败");
                        throwable.printStackTrace();
                    }
                });

    }


    /**
     * Reports an event with the current question's id, name and cpsAddInfo, which may still be
     * null before the first load. Any exception is caught so reporting never interrupts the
     * practice flow.
     */
    private void cpsNormal(String type) {
        try {
            CpsModel.cpsQuestion(type, questionId, questionName, "", cpsAddInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same as the single-argument form, but also passes an amount value.
     */
    private void cpsNormal(String type, String amount) {
        try {
            CpsModel.cpsQuestion(type, questionId, questionName, amount, cpsAddInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Receives the new answer paper id and goes straight on to submission. A failure with status
     * "10" opens the login screen; other failures are ignored.
     */
    private CommitAnswerCallback createAnswerCallback = new CommitAnswerCallback() {
        @Override
        public void success(String data) {
            answerPaperId = data;
            commitAnswerReport();
        }

        @Override
        public void failed(String status) {
            if (status.equals("10")) {//未登陆
                LaunchOperate.openLoginActivity(SpeakPracticeActivity.this);
            }
        }
    };

    /**
     * On success with a non-null isLast, the question is marked done and the returned audio item
     * is added to the typical-recording list. The recording is then discarded and the tab switches
     * to that list.
     */
    private CommitAnswerCallback commitAnswerCallback = new CommitAnswerCallback() {
        @Override
        public void success(String isLast, UserAudioItem audioItem) {
            if (isLast != null) {
                ToastUtils.showShort("提交录音成功");
                answerResults.put(currentQuestionId, isLast);
                // Gson writes the UserAudioItem to JSON and reads it back as a UserListeningItem,
                // which copies the fields whose JSON names match.
                typicalSoundRecordFragment.addData(new Gson().fromJson(new Gson().toJson(audioItem), UserListeningItem.class));
                voiceFileName = "";
                releaseTimerTask();
                resetRecordState();
                rbTypicalRecord.setChecked(true);
            }
        }

        @Override
        public void failed(String status) {
            if (status.equals("10")) {//未登陆
                LaunchOperate.openLoginActivity(SpeakPracticeActivity.this);
            }
        }
    };

    /**
     * Rebuilt for each question in processData; null until the first question has loaded.
     */
    private QuestionAddInfo cpsAddInfo;

}
