/*
 * A speaking follow-along practice screen: it fetches a question's extra info, downloads the
 * original listening audio into a cache file and parses the content text into per-row follow items
 * shown by two list adapters that share the same item list. Saved scores are restored from the
 * intent's answer state, and a fresh report is built when the state is absent or doesn't match.
 * Adapter callbacks drive one shared MediaPlayer (original clip or the user's recording),
 * recording through RecorderThread, machine scoring uploads and report submission. A background
 * poll thread watches the player position to seek to and stop at each clip's bounds. That thread,
 * playMusic, releaseMediaPlayer and onDestroy synchronize on the activity.
 */
package com.sysavan.zhikeielts.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.SpeakFollowAdapter;
import com.sysavan.zhikeielts.adapter.SpeakFollowProgressAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.audiorecord.RecorderThread;
import com.sysavan.zhikeielts.bean.AnswerReportDetail;
import com.sysavan.zhikeielts.bean.AnswerResult;
import com.sysavan.zhikeielts.bean.MachineCorrectResult;
import com.sysavan.zhikeielts.bean.QuestionAnswerState;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.ExtraInfoContent;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.ExtraInfoDetail;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.ExtraInfoRows;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.PractiseExtraInfo;
import com.sysavan.zhikeielts.bean.SimpleStrinData;
import com.sysavan.zhikeielts.bean.SpeakFollowItem;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecQuesBean;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.markdown.ExtraInfoMarkDownParser;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.ZhikeOkHttpClient;
import com.sysavan.zhikeielts.network.builder.GetBuilder;
import com.sysavan.zhikeielts.network.callback.FileCallBack;
import com.sysavan.zhikeielts.network.manager.CommunityRetrofitManager;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.network.request.RequestCall;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.Md5Utils;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/*
 * 口语跟读界面
 * */

public class SpeakingFollowActivity extends BaseLoadActivity {


    private RecyclerListView rlvSpeakFollow;

    private RecyclerListView rlvPractiseProgress;

    /**
     * Its id keys the extra-info fetch, the report, the scoring analytics and the submit form.
     */
    private ReallyQuesListSecQuesBean question;//题目Bean

    private MediaPlayer mediaPlayer;

    private ListenTimeThread listenTimeThread;

    private SpeakFollowAdapter followAdapter;

    private SpeakFollowProgressAdapter progressAdapter;

    private ExtraInfoDetail detail;

    private File originListenFile;//原文听音音频文件

    private File playingAudioFile;//正在播放的音频文件

    private List<SpeakFollowItem> extraRows;// list of question => markdown

    private SpeakFollowItem currentSpeakItem;

    /**
     * Each play path sets this to true or false before calling playMusic, which picks its source
     * from it.
     */
    private Boolean isPlayUserRecord = null;//是否播放的是用户自己的录音-默认为null为没有音频在播放正常状态,播放原文音频为false,播放录音为true

    private String answerPagerId;

    /**
     * When null, processData builds a fresh report with one empty result per row.
     */
    private QuestionAnswerState.AnswerStateData answerStateData;// may be null

    private AnswerReportDetail answerReportDetail;//回答的题目详情

    private RecorderThread recorderThread;//录音线程

    /**
     * Sleep interval of the poll thread in milliseconds: 200 while an original clip is being
     * tracked, 500 otherwise.
     */
    private int listenTimeThreadPeriod = 200;

    /**
     * Computed during submission and passed to the report screen once the server accepts the
     * answer.
     */
    private int averageScore = 0;//平均分数

    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        initViews();
        loadData();
        interruptOthersMusic();
        initMediaPlay();
        recorderThread = new RecorderThread();
        listenTimeThread = new ListenTimeThread();
        listenTimeThread.start();
    }

    private void initViews() {
        rlvSpeakFollow = (RecyclerListView) getViewById(R.id.rlv_speak_follow);
        rlvPractiseProgress = (RecyclerListView) getViewById(R.id.rlv_practise_progress);
    }

    private void getIntentData() {
        // The intent key is spelled "answerPagerId", while the submit form sends the value under
        // "answerPaperId".
        answerPagerId = getIntent().getStringExtra("answerPagerId");
        answerStateData = (QuestionAnswerState.AnswerStateData) getIntent().getSerializableExtra("answerState");
        question = (ReallyQuesListSecQuesBean) getIntent().getSerializableExtra("question");
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_speakfollow_listview;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {

    }

    /**
     * The loading view is hidden by the audio download callbacks, or right away when there is no
     * audio URL.
     */
    private void loadData() {
        showLoading();
        loadPractiseDetail();
    }

    @Override
    public void refreshData() {
        loadData();
    }

    /**
     * Only the first detail row is used. An empty result shows the no-data view, and a failed
     * request shows the network-error view.
     */
    private void loadPractiseDetail() {
        QuestionRetrofitManager.builder()
                .getPractiseExtraInfo(String.valueOf(question.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<PractiseExtraInfo>() {
                            @Override
                            public void call(PractiseExtraInfo practiseExtraInfo) {
                                ExtraInfoRows rows = practiseExtraInfo.getData();
                                if (rows != null && rows.getData() != null && rows.getData().size() > 0) {
                                    detail = rows.getData().get(0);
                                    processData();
                                } else {
                                    showNoData();
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                showNetError();
                            }
                        }
                );
    }

    /**
     * The audio download starts before parsing and finishes on its own. Saved answers are restored
     * only when their count equals the parsed row count: for example, 5 saved results against 6
     * rows discard all the old scores and build a fresh report.
     */
    private void processData() {
        mHeaderBuilder.setTitle(detail.getQuestionName());
        ExtraInfoContent content = detail.getContent();
        loadCorrectAudio();
        extraRows = ExtraInfoMarkDownParser.getInstance().parse(content.getText());
        if (answerStateData == null) {
            createReportDetail();
        } else {
            Gson gson = new Gson();
            String answerContent = answerStateData.getContent();
            answerReportDetail = gson.fromJson(answerContent, AnswerReportDetail.class);
            List<AnswerResult> answerResults = answerReportDetail.getAnswerResults();
            if (answerResults == null || answerResults.size() != extraRows.size()) {
                createReportDetail();
            } else {
                for (int i = 0; i < extraRows.size(); i++) {
                    SpeakFollowItem followItem = extraRows.get(i);
                    if (i < answerResults.size()) {
                        followItem.cdnUrl = answerResults.get(i).userAnswer;
                        // The cast truncates the score, so a saved 7.8 becomes 7.
                        followItem.score = (int) answerResults.get(i).score;
                    }
                }
            }
        }
        // Both adapters get the same extraRows list, so changes to an item appear in both lists
        // after notifyDataSetChanged.
        followAdapter = new SpeakFollowAdapter(rlvSpeakFollow, this, extraRows, speakCallback);
        rlvSpeakFollow.setAdapter(followAdapter);
        progressAdapter = new SpeakFollowProgressAdapter(rlvPractiseProgress, this, extraRows);
        rlvPractiseProgress.setAdapter(progressAdapter);

    }


    /**
     * Each result's id is its row index as a string, with an empty answer and score 0.
     * submitAnswerReport later matches results to rows by that index.
     */
    private void createReportDetail() {
        List<AnswerResult> answerResults = new ArrayList<>();
        for (int i = 0; i < extraRows.size(); i++) {
            AnswerResult result = new AnswerResult(String.valueOf(i), "", 0);
            answerResults.add(result);
        }
        answerReportDetail = new AnswerReportDetail(String.valueOf(question.getId()), 0, question.getName(), "", answerResults);
    }

    //加载正确的音频文件
    private void loadCorrectAudio() {
        String audioUrl = detail.getContent().getAudio();
        if (TextUtils.isEmpty(audioUrl)) {
            ToastUtils.showShort("该练习音频文件暂不能下载");
            goneLoading();
        } else {
            String url = UrlConfig.MediaHostUrl + audioUrl;
            String fileName = Md5Utils.encode(url) + ".mp3";
            originListenFile = new File(CommonConfig.DirAppCacheListen, fileName);
            downloadFile(url);
        }
    }

    private void downloadFile(String url) {
        GetBuilder downloadBuilder = ZhikeOkHttpClient.get();
        RequestCall downloadCall = downloadBuilder.url(url).build();
        String fileName = Md5Utils.encode(url) + ".mp3";
        // The progress callback does nothing. Every outcome hides the loading view.
        downloadCall.execute(new FileCallBack(CommonConfig.DirAppCacheListen, fileName) {
            @Override
            public void inProgress(float progress, long total) {

            }

            @Override
            public void onError(Call call, Exception ex) {
                // Deleting the file on error keeps a partly written download from being played
                // later.
                if (originListenFile.exists()) {
                    originListenFile.delete();
                }
                // Only connection, host lookup and HTTP errors show the network toast. Other
                // errors just hide the loading view.
                if (ex instanceof SocketException || ex instanceof HttpException || ex instanceof UnknownHostException) {
                    ToastUtils.showShort("请检查您的网络连接");
                    ex.printStackTrace();
                }
                goneLoading();
            }

            @Override
            public void onResponse(File response) {
                goneLoading();
            }
        });
    }


    /**
     * The loop bounds playback of the original audio to the current item's time window, since the
     * whole file is loaded for every row.
     */
    private class ListenTimeThread extends Thread {

        @Override
        public void run() {

            // Ends on stopThread's interrupt; SystemClock.sleep keeps the interrupt flag set.
            while (!isInterrupted()) {

                // The lock is shared with playMusic, releaseMediaPlayer and onDestroy, so the
                // player cannot be reset or nulled in the middle of a check.
                synchronized (SpeakingFollowActivity.this) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {


                    long currPosition = mediaPlayer.getCurrentPosition();

                    // User recordings, and playback with no current item, have no clip bounds to
                    // enforce, so the thread only polls slowly.
                    if (isPlayUserRecord || currentSpeakItem == null) {
                        listenTimeThreadPeriod = 500;
                    } else {
                        listenTimeThreadPeriod = 200;

                        // Seeking only when startTime is above 1000 ms lets clips near the file
                        // start play from zero. For example, startTime 12000 with position 300
                        // seeks to 12000, and the seek-complete listener then calls start.
                        if (currentSpeakItem.startTime > 1000 && currentSpeakItem.startTime > currPosition) {//即将开播前移动位置
                            mediaPlayer.seekTo((int) currentSpeakItem.startTime);
                        }

                        // Once past the clip end the player is reset. onCompletion does not fire
                        // after a reset, so the row animation is stopped here on the UI thread,
                        // and isPlayUserRecord stays false.
                        if (currentSpeakItem.endTime < currPosition) {
                            releaseMediaPlayer();//到結尾直接停止

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    followAdapter.stopOriginListenAnim();
                                }
                            });
                        }
                    }

                } else {
                    listenTimeThreadPeriod = 500;
                }
                }

                // The sleep runs outside the lock, so UI-thread play and release calls are not
                // blocked during the wait.
                SystemClock.sleep(listenTimeThreadPeriod);
            }
        }
    }


    //播放听力音频
    private void playOriginListenAudio(SpeakFollowItem item) {
        // The player must be reset and the item and flag set before playMusic, because playMusic
        // picks the source from the flag. The poll thread reads currentSpeakItem to seek to the
        // clip.
        releaseMediaPlayer();
        currentSpeakItem = item;// 记录当前playing
        isPlayUserRecord = false;
        playMusic();
    }


    //暂停音频播放
    private void stopOriginListenAudio() {
        // currentSpeakItem is left as is. The null flag marks that nothing is playing.
        releaseMediaPlayer();
        isPlayUserRecord = null;
    }

    //播放指定的条目的音频文件
    private void playUserRecordAudio(SpeakFollowItem item) {

        // A local recording is played first. Otherwise the cached copy of the uploaded audio is
        // looked up. With neither, nothing plays, though the flag stays true.
        releaseMediaPlayer();

        currentSpeakItem = item;// 记录当前playing

        isPlayUserRecord = true;

        if (!TextUtils.isEmpty(item.recordLocalPath)) {
            playMusic();
        } else if (!TextUtils.isEmpty(item.cdnUrl)) {
            loadUserAudioFile(item);
        }
    }

    private void loadUserAudioFile(SpeakFollowItem item) {

        // The name matches the one machineCorrect gives a scored recording (the MD5 of the CDN URL
        // plus ".wav"). The file is only looked up on disk and never downloaded.
        String fileName = Md5Utils.encode(item.cdnUrl) + ".wav";
        File userAudioFile = new File(CommonConfig.DirMachineUserAudio, fileName);

        if (userAudioFile.exists()) {
            item.recordLocalPath = userAudioFile.getAbsolutePath();
            playMusic();
        } else {
            // When the file is missing, the path is cleared so the item counts as unrecorded, and
            // the play button is reset in both lists.
            ToastUtils.showShort("请您重新录音");
            item.recordLocalPath = "";
            // 重置按钮
            followAdapter.stopUserAudioPlayState();
            followAdapter.notifyDataSetChanged();
            progressAdapter.notifyDataSetChanged();
        }
    }

    private void stopUserAudioPlay() {
        releaseMediaPlayer();
        isPlayUserRecord = null;
        // Clearing the item also makes the poll thread treat any later playback as unbounded.
        currentSpeakItem = null;
    }

    private void startUserAudioRecord() {//开始录音
        // Playback is stopped so the player does not sound while the microphone records.
        releaseMediaPlayer();//开始录音时停止播放
        isPlayUserRecord = null;
        ToastUtils.showShort("开始录音");
        recorderThread = new RecorderThread();
        recorderThread.start();
    }


    /**
     * Without a running recorder this does nothing. A recording marked not useful is stopped, but
     * the item is not given its path and it is not sent for scoring.
     */
    private void stopUserAudioRecord(boolean useful, SpeakFollowItem item) {//结束录音

        if (recorderThread != null) {
            // save the audio file.
            String audioPath = recorderThread.stopRecording();
            recorderThread.interrupt();
            recorderThread = null;
            if (useful) {
                item.recordLocalPath = audioPath;
                machineCorrect(item);
            }
        }
    }

    /**
     * With no token, the user is sent to login and nothing is submitted. Only rows with a cdnUrl
     * update their result and count toward the average.
     */
    private void submitAnswerReport() {// 提交报告
        String token = ZhikeIeltsAPP.getToken();
        if (TextUtils.isEmpty(token)) {
            // redirect to login.
            LaunchOperate.openLoginActivity(this);
        } else {
            List<AnswerResult> answerResults = answerReportDetail.getAnswerResults();
            averageScore = 0;
            for (int i = 0; i < extraRows.size(); i++) {
                SpeakFollowItem followItem = extraRows.get(i);
                if (!TextUtils.isEmpty(followItem.cdnUrl) && i < answerResults.size()) {
                    answerResults.get(i).score = followItem.score;
                    answerResults.get(i).userAnswer = followItem.cdnUrl;//修改URL
                    averageScore += followItem.score;
                }
            }
            // The sum is divided by the count of all results, not just the scored rows, using
            // integer division. For example, 3 rows with two scored 80 and 60 give 140 / 3 = 46.
            if (answerResults.size() > 0)
                averageScore = averageScore / answerResults.size();

            // The whole report, including results carried over from the saved state, is sent as
            // one JSON string.
            String content = new Gson().toJson(answerReportDetail);

            FormBody formBody = new FormBody.Builder()
                    .add("correct", "1")
                    .add("content", content)
                    .add("questionId", String.valueOf(question.getId()))
                    .add("questionName", question.getName())
                    .add("answerPaperId", answerPagerId)
                    .add("submitTime", TimeUtil.getNowDate())
                    .add("index", "0")
                    .add("done", "1")
                    .add("token", token)
                    .add("type", "1")
                    .build();
            RetrofitManager.builder()
                    .commitAnswer(formBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<SimpleStrinData>() {
                                @Override
                                public void call(SimpleStrinData commitQuestion) {

                                    String code = commitQuestion.getCode();
                                    // Code "10" means the login has expired. Code "0" opens the
                                    // report screen and closes this one. Any other code leaves the
                                    // screen unchanged and shows nothing.
                                    if (!TextUtils.isEmpty(code) && code.equals("10")) {
                                        ToastUtils.showShort("登录失效,请重新登录");
                                        LaunchOperate.openLoginActivity(SpeakingFollowActivity.this);
                                    } else if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                        CpsModel.cpsSimple("查看报告", "", "", "");
                                        LaunchOperate.openSpeakFollowReportA(
                                                SpeakingFollowActivity.this, averageScore);
                                        finish();
                                    }
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                    ToastUtils.showShort("提交失败,请检查您的网络连接");
                                }
                            }
                    );
        }
    }

    /**
     * The recording and the row's reference text are uploaded as multipart form data, with "wav"
     * as the extension. The reply gives a score and the server path of the stored audio.
     */
    private void machineCorrect(SpeakFollowItem item) {
        String token = ZhikeIeltsAPP.getToken();
        if (TextUtils.isEmpty(token)) {
            LaunchOperate.openLoginActivity(this);
        } else {
            String content = item.getContent();
            File audioFile = new File(item.recordLocalPath);
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // 设置标记
            builder.setType(MediaType.parse("multipart/form-data"));
            // 生成body
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/otcet-stream"), audioFile);
            // 生成上传音频的部分
            builder.addFormDataPart("audio", audioFile.getName(), requestFile);
            // 生成其它字符型部分
            builder.addFormDataPart("content", content);
            builder.addFormDataPart("ext", "wav");
            MultipartBody body = builder.build();

            ToastUtils.showShort("正在打分,请稍后...");
            CommunityRetrofitManager.builder()
                    .machineCorrect(token, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<MachineCorrectResult>() {
                                @Override
                                public void call(MachineCorrectResult result) {
                                    // Any response other than code "10" that carries data is
                                    // treated as a result, and its data is read directly.
                                    if (!TextUtils.isEmpty(result.code) && result.code.equals("10")) {
                                        ToastUtils.showShort("登录失效,请重新登录");
                                        // Unlike the submit path, an expired login here also logs
                                        // the user out before the login screen opens.
                                        ZhikeIeltsAPP.logOut();
                                        LaunchOperate.openLoginActivity(SpeakingFollowActivity.this);
                                    } else if (result.data == null) {
                                        ToastUtils.showShort("打分失败,请重新录音");
                                    } else {
                                        // The analytics call is wrapped so that a failure there
                                        // cannot block the score update below.
                                        try {
                                            CpsModel.cpsSimple("跟读口语录音", question.getId() + "", content, String.valueOf(result.data.score));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        item.score = (int) result.data.score;
                                        // The item's cdnUrl is what submitAnswerReport uses to
                                        // tell that a row has been scored.
                                        item.cdnUrl = UrlConfig.MachineUserAudioHost + result.data.userAudio;
                                        // save user audio file,rename to md5
                                        File file = new File(item.recordLocalPath);
                                        LogUtils.e("old fileName is ------------ " + file.getAbsolutePath());
                                        if (file.exists()) {
                                            // Renaming the local file to the MD5 of the new URL
                                            // lets loadUserAudioFile find it later from cdnUrl
                                            // alone, for example after the screen is reopened from
                                            // a saved answer state.
                                            String newFileName = Md5Utils.encode(item.cdnUrl) + ".wav";
                                            File newFile = new File(CommonConfig.DirMachineUserAudio, newFileName);
                                            file.renameTo(newFile);
                                            item.recordLocalPath = newFile.getAbsolutePath();
                                            LogUtils.e("new fileName is ------------ " + file.getAbsolutePath());
                                        }
                                        followAdapter.notifyDataSetChanged();
                                        progressAdapter.notifyDataSetChanged();
                                    }
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                    ToastUtils.showShort("打分失败,请检查您的网络连接");
                                }
                            }
                    );
        }
    }

    /**
     * Maps each adapter event onto the activity's playback, recording and submit methods. The
     * adapter passes the rows themselves, so scores and paths are written straight into the shared
     * list.
     */
    private SpeakFollowAdapter.SpeakCallback speakCallback = new SpeakFollowAdapter.SpeakCallback() {

        @Override
        public void playOriginListen(SpeakFollowItem item) {
            playOriginListenAudio(item);
        }

        @Override
        public void stopOriginListenPlay() {
            stopOriginListenAudio();
        }

        @Override
        public void playUserAudio(SpeakFollowItem item) {
            playUserRecordAudio(item);
        }

        @Override
        public void stopAudioPlay() {
            stopUserAudioPlay();
        }

        @Override
        public void startAudioRecord(SpeakFollowItem item) {
            startUserAudioRecord();
        }

        @Override
        public void stopAudioRecord(boolean useful, int position, SpeakFollowItem item) {
            stopUserAudioRecord(useful, item);
        }

        @Override
        public void submitReport() {
            submitAnswerReport();
        }
    };


    private void initMediaPlay() {
        // A single player is created once and reused by resetting it between sources.
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // The file that failed to play is deleted so it is not tried again. Returning
                // false makes MediaPlayer call the completion listener, which resets the buttons.
                if (playingAudioFile.exists()) {
                    playingAudioFile.delete();
                }
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The user-recording play button, or the original-audio animation when the audio
                // ends before the clip does, is reset here. The poll thread stops the animation
                // when a clip ends.
                if (isPlayUserRecord != null && isPlayUserRecord) {
                    followAdapter.stopUserAudioPlayState();
                } else if (isPlayUserRecord != null) {
                    followAdapter.stopOriginListenAnim();
                }
                isPlayUserRecord = null;//结尾置空,允许任意重复播放
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                return true;
            }
        });
        // Playback resumes after the poll thread's seek to a clip's start.
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
            }
        });

        // Playback starts here once the player is prepared. playMusic itself never calls start.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
    }

    /**
     * Callers reset the player first through releaseMediaPlayer, because setDataSource needs an
     * idle player. A missing file only shows a toast. Any failure in setting the source or
     * preparing is caught and logged, so nothing plays.
     */
    private synchronized void playMusic() {
        try {
            String sourceData;
            if (isPlayUserRecord) {
                sourceData = currentSpeakItem.recordLocalPath;
            } else {
                sourceData = originListenFile.getAbsolutePath();
            }
            if (!TextUtils.isEmpty(sourceData)) {
                playingAudioFile = new File(sourceData);
                if (!playingAudioFile.exists()) {
                    ToastUtils.showShort("该音频文件不存在");
                } else {
                    mediaPlayer.setDataSource(sourceData);
                    mediaPlayer.prepare();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The player is stopped only while playing, then always reset to idle, ready for the next
     * setDataSource. Any exception is logged, so callers can go on.
     */
    private synchronized void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Focus changes are ignored. The focus request only serves to pause other apps' audio.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusState) {

                }
            };

    /**
     * Focus is requested only when other music is already active. A transient gain asks the other
     * app to pause rather than stop, and the focus is given up in onDestroy.
     */
    private void interruptOthersMusic() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        boolean isOtherPlaying = audioManager.isMusicActive();
        if (isOtherPlaying) {
            // this will interrupt other user musics.
            int status = audioManager.requestAudioFocus(
                    audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            );
            if (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LogUtils.i("requestAudioFocus successfully.");
            } else {
                LogUtils.e("requestAudioFocus failed.");
            }
        }
    }

    private void releaseOtherMusice() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    /**
     * The interrupt ends the poll loop on its next check. The recorder is interrupted without
     * stopRecording, so no recording is handed to scoring.
     */
    private void stopThread() {
        if (recorderThread != null) {
            recorderThread.interrupt();
            recorderThread = null;
        }
        if (listenTimeThread != null) {
            listenTimeThread.interrupt();
            listenTimeThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The threads are stopped before the player is released. The player is nulled under the
        // same lock the poll thread holds, so its next check sees null instead of a released
        // player.
        stopThread();
        releaseMediaPlayer();
        synchronized (this) {
            mediaPlayer = null;
        }
        releaseOtherMusice();
        super.onDestroy();
    }
}
