/*
 * Embeds a Vitamio VideoView with its own overlay controls: play/pause, a seek bar, a speed
 * toggle, and a zoom between a portrait strip and full-screen landscape. It also reports viewing
 * events through CpsModel. A static newInstance stores the URL, an optional cover image and an
 * auto-play flag before any view exists; onCreateView finds the views and onViewCreated wires the
 * listeners. Playback runs from play() setting the path, to onPrepared (seek to
 * restorePlayPosition, start, begin the progress loop), to onCompletion (replay from zero unless
 * paused), with errors routed to errorHandler. Shared state is restorePlayPosition, mPlayState,
 * mCurrentScape, and whichever of questionInfo or subjectInfo a setter filled for reporting.
 */
package com.sysavan.zhikeielts.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.LandscapeVideoPlayActivity;
import com.sysavan.zhikeielts.bean.cps.QuestionMediaAddInfo;
import com.sysavan.zhikeielts.bean.cps.SubjectMediaAddInfo;
import com.sysavan.zhikeielts.manager.ImageManager;
import com.sysavan.zhikeielts.manager.ImageOption;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.utils.ScreenUtil;
import com.sysavan.zhikeielts.view.video.GifMovieView;
import com.sysavan.zhikeielts.view.video.Screen;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.Locale;

/**
 * Vitamio视频播放Fragment
 */
public class VideoPlayFragment extends Fragment implements View.OnClickListener {
    /**
     * Message code for the progress-refresh loop; removeMessages and both senders must use this
     * same value or the loop cannot be stopped.
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    /**
     * Millisecond position saved in onPause and used by onPrepared as the seek target;
     * mCompleteHandler resets it to 0 so a finished video restarts from the beginning, and
     * onResume treats a value above 0 as returning to a started video.
     */
    private long restorePlayPosition = 0;
    /**
     * Captured in onPrepared and sent as the amount of the report made when playback completes.
     */
    private long videoDuration = 0;
    /**
     * Records which layout setMaxSize or setMinSize last applied; the zoom button and
     * showControlLayout branch on it.
     */
    enum ScreenScape {LANDCSAPE, PROTRAIT}


    /**
     * Null until the first onPrepared; the completion listener only checks for PAUSE, so null
     * behaves like playing.
     */
    enum PLAY_STATE {
        PAUSE,
        PLAYING
    }

    private String mVideoUrl;
    private boolean mIsPlayNew;
    public ScreenScape mCurrentScape = ScreenScape.PROTRAIT;
    private PLAY_STATE mPlayState;
    private String mVideoLogoUrl;
    private String subjectId;
    private String subjectName;
    private String videoName;
    private String questionId;
    private String questionName;
    /**
     * cps checks questionInfo first, so if both setters were called only question reports are
     * sent; if neither was called nothing is reported.
     */
    private QuestionMediaAddInfo questionInfo;
    private SubjectMediaAddInfo subjectInfo;

    /**
     * Builds the subject report target with time 0; cps overwrites that time on every report, so
     * only the ids matter here.
     */
    public void setSubjectData(String subjectId, String subjectName, String tagId, String videoId, String videoName) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.videoName = videoName;
        subjectInfo = new SubjectMediaAddInfo(videoId, 0, subjectId, tagId);
    }

    /**
     * Builds the question report target; three fields are passed empty and the time starts at 0,
     * to be overwritten by cps.
     */
    public void setQuestionData(String practiseId, String questionId, String questionName, String videoId, String videoName) {
        this.questionId = questionId;
        this.questionName = questionName;
        this.videoName = videoName;
        questionInfo = new QuestionMediaAddInfo(videoId, 0, "", "", "", practiseId, questionId);
    }

    private View mRootView;
    private VideoView mVideoView;
    private ImageView mVideoLogoIv;
    private TextView mCurrTimeTv;
    private TextView mTotalTimeTv;
    private ImageView mBackFinishIv;
    private SeekBar mVideoProgressBar;
    private TextView mPalySpeedTv;
    private Button mZoomBtn;
    private ImageView mPlayOrStopIv;
    private MediaPlayer mMediaPlayer;
    private RelativeLayout mVideoHolder;
    private ImageButton mPrePlayBtn;
    private LinearLayout mLoadingLayout;
    private RelativeLayout mControlLayout;
    private LinearLayout mUpperControlLayout;
    private LinearLayout mBottomControlLayout;
    private RelativeLayout mVideoPreLayout;
    private AppCompatActivity mActivity;
    private GifMovieView mErrorLoadingGif;

    /**
     * Values are written straight to fields rather than an arguments Bundle, so a fragment the
     * framework recreates from saved state starts without them.
     */
    public static VideoPlayFragment newInstance(String videoUrl) {
        VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
        videoPlayFragment.mVideoUrl = videoUrl;
        return videoPlayFragment;
    }

    /**
     * The cover URL is only stored here; initViews loads it once the views exist.
     */
    public static VideoPlayFragment newInstance(String videoLogoImgUrl, String videoUrl) {
        VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
        videoPlayFragment.mVideoUrl = videoUrl;
        videoPlayFragment.mVideoLogoUrl = videoLogoImgUrl;
        return videoPlayFragment;
    }

    /**
     * 创建后直接全屏播放视频
     */
    public static VideoPlayFragment newInstance(String videoUrl, boolean isPlayNew) {
        // With isPlayNew true, onViewCreated hides the zoom button and starts playback in
        // landscape, and errorHandler skips its return to portrait.
        VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
        videoPlayFragment.mVideoUrl = videoUrl;
        videoPlayFragment.mIsPlayNew = isPlayNew;
        return videoPlayFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied.
        mRootView = inflater.inflate(R.layout.fragment_video_play, null);
        initViews();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so every view found in initViews exists before listeners are
        // attached to it.
        initPlayer();
        setVideoListener();
        setListener();
        // 直接全屏播放
        if (mIsPlayNew) {
            mZoomBtn.setVisibility(View.GONE);
            play();
            setMaxSize();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AppCompatActivity or this cast throws; setMaxSize and setMinSize
        // rely on it for the support action bar. The keep-screen-on flag is added to the activity
        // window and nothing here clears it.
        mActivity = (AppCompatActivity) getActivity();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 初始化各个控件.
     */
    private void initViews() {
        mVideoHolder = (RelativeLayout) mRootView.findViewById(R.id.video_holder);
        mVideoView = (VideoView) mRootView.findViewById(R.id.video_view);

        mControlLayout = (RelativeLayout) mRootView.findViewById(R.id.control_layout);
        mUpperControlLayout = (LinearLayout) mRootView.findViewById(R.id.upper_control_layout);
        mBottomControlLayout = (LinearLayout) mRootView.findViewById(R.id.bottom_control_layout);
        mBackFinishIv = (ImageView) mRootView.findViewById(R.id.iv_back_finish);
        mPlayOrStopIv = (ImageView) mRootView.findViewById(R.id.start_pause_iv);
        mCurrTimeTv = (TextView) mRootView.findViewById(R.id.time_current_tv);
        mTotalTimeTv = (TextView) mRootView.findViewById(R.id.time_total_tv);
        mVideoProgressBar = (SeekBar) mRootView.findViewById(R.id.media_progressbar);
        mPalySpeedTv = (TextView) mRootView.findViewById(R.id.play_speed_tv);
        mZoomBtn = (Button) mRootView.findViewById(R.id.zoom_btn);

        mVideoPreLayout = (RelativeLayout) mRootView.findViewById(R.id.video_pre_layout);
        mVideoLogoIv = (ImageView) mRootView.findViewById(R.id.media_logo_iv);
        mPrePlayBtn = (ImageButton) mRootView.findViewById(R.id.pre_play_btn);
        mLoadingLayout = (LinearLayout) mRootView.findViewById(R.id.loading_layout);
        mErrorLoadingGif = (GifMovieView) mRootView.findViewById(R.id.error_loading_gif);

        // The cover image is only requested when a URL was supplied; otherwise the layout's
        // default image stays.
        if (!TextUtils.isEmpty(mVideoLogoUrl)) {
            setVideoImgUrl(mVideoLogoUrl);
        }

        // 无视频URL
        if (TextUtils.isEmpty(mVideoUrl)) {
            gonePreOperateLayout();
        }

    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Only resets the orientation tracking to portrait; the player itself is configured by
        // setVideoListener.
        mCurrentScape = ScreenScape.PROTRAIT;
    }

    /**
     * These listeners must be set before play() calls setVideoPath, since preparation and errors
     * are reported through them.
     */
    private void setVideoListener() {
        mVideoView.setOnPreparedListener(preparedListener);
        mVideoView.setOnCompletionListener(completionListener);
        mVideoView.setOnErrorListener(errorListener);
        mVideoView.setOnInfoListener(infoListener);
    }

    /**
     * 设置各个控件的点击事件、进度条滑动监听器等.
     */
    private void setListener() {
        mBackFinishIv.setOnClickListener(this);
        mVideoHolder.setOnTouchListener(onTouchListener);
        mPrePlayBtn.setOnClickListener(this);
        mZoomBtn.setOnClickListener(this);
        mPlayOrStopIv.setOnClickListener(this);
        mPalySpeedTv.setOnClickListener(this);

        /** 监听拖动进度条操作 */
        mVideoProgressBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    /**
     * Hides the start button and shows the loading spinner, then either posts to errorHandler for
     * an empty URL or reports a start with amount 0 and sets the path. The player prepares on its
     * own and onPrepared starts it. mCompleteHandler also calls this to replay.
     */
    private void play() {
        gonePreOperateLayout();
        showPreLoadingLayout();

        if (TextUtils.isEmpty(mVideoUrl)) {
            errorHandler.sendEmptyMessage(0);
        } else {
            cps("进入视频播放器并开始播放", 0);
            this.mVideoView.setVideoPath(mVideoUrl);
        }
    }

    /**
     * 设置横屏大小.
     */
    public void setMaxSize() {
        // Sensor landscape on API 9 and above allows either landscape direction; older versions
        // get fixed landscape. Exceptions are only printed, and mCurrentScape is set last, so a
        // failure part way keeps the previous scape value.
        try {
            mUpperControlLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 9) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // 隐藏标题栏
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The host screen's theme gives it the action bar hidden here (see the manifest).
            mActivity.getSupportActionBar().hide();
            // One params object sized to the full screen width and height is shared by the holder
            // and the video view so both fill the screen.
            ViewGroup.LayoutParams param = new RelativeLayout.LayoutParams(Screen.getScreenWidth(mActivity.getWindowManager()),
                    Screen.getScreenHeight(mActivity.getWindowManager()));
            mVideoHolder.setLayoutParams(param);
            mVideoView.setLayoutParams(param);
            mZoomBtn.setBackgroundResource(R.drawable.screensize_zoomin_button);
            mCurrentScape = ScreenScape.LANDCSAPE;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置竖屏大小
     */
    public void setMinSize() {
        // Hides the top bar, forces portrait, removes full screen and restores the action bar,
        // then sizes the holder to screen width by 200dp; as in setMaxSize, mCurrentScape changes
        // only if every earlier step succeeds.
        try {
            mUpperControlLayout.setVisibility(View.GONE);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getSupportActionBar().show();
            ViewGroup.LayoutParams param = new RelativeLayout.LayoutParams(Screen.getScreenWidth(mActivity.getWindowManager()), ScreenUtil.dp2px(200));
            mVideoHolder.setLayoutParams(param);
            mVideoView.setLayoutParams(param);
            mZoomBtn.setBackgroundResource(R.drawable.screensize_zoomout_button);
            mCurrentScape = ScreenScape.PROTRAIT;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 格式化时间
    private void updateTextViewWithTimeFormat(TextView view, long milliseconds) {
        // Integer division drops partial seconds: 3,725,000 ms gives 3725 s, so hh=1, mm=2, ss=5
        // and "01:02:05"; 125,000 ms gives hh=0 and "02:05". The fixed locale keeps the digits
        // ASCII.
        long second = milliseconds / 1000;
        long hh = second / 3600;
        long mm = second % 3600 / 60;
        long ss = second % 60;
        String strTemp = null;
        if (0 != hh) {
            strTemp = String.format(Locale.CHINA, "%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format(Locale.CHINA, "%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }

    /**
     * 定时刷新播放进度.
     */
    @SuppressLint("HandlerLeak")
    Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {

            // Each tick reads position and duration from the player, so the labels and bar follow
            // seeks and replays without separate bookkeeping.
            long currPosition = mVideoView.getCurrentPosition();
            long duration = mVideoView.getDuration();

            updateTextViewWithTimeFormat(mCurrTimeTv, currPosition);
            updateTextViewWithTimeFormat(mTotalTimeTv, duration);

            // The bar's max is the duration in ms, so progress values are positions in ms; the int
            // cast holds durations up to Integer.MAX_VALUE ms, about 24.8 days.
            mVideoProgressBar.setMax((int) duration);
            mVideoProgressBar.setProgress((int) currPosition);

            // The handler re-posts itself every 200 ms, so one message starts a refresh loop.
            // onStartTrackingTouch and onDestroy remove it, and onStopTrackingTouch and onPrepared
            // post it again.
            mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mCompleteHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Resetting the saved position makes the next onPrepared seek to 0, and play() sets
            // the path again, giving looped playback.
            restorePlayPosition = 0;
            play();
        }
    };

    private Handler errorHandler = new Handler() {
        // Shared by the empty-URL case in play() and by onError: leaves landscape unless
        // auto-play, hides the spinner and shows the error animation.
        public void handleMessage(Message msg) {
            if (!mIsPlayNew) {
                setMinSize();
            }
            gonePreLoadingLayout();
            showPreErrorLayout();
        }
    };

    /**
     * Hides the controls when the delayed message posted by onPrepared or a touch release arrives.
     */
    private Handler opeateLayoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            hideControlLayout();
        }
    };
    private final int OPERATE_LAYOUT_EVENT = 2;
    /**
     * -1 means no report is pending; onStartTrackingTouch sets it and the next progress change
     * consumes it. A drag that starts at position 0 is not above 0, so it sends no report.
     */
    private long startSeekPosition = -1;

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        /** 进度变化的时候调用 */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Also runs for the loop's programmatic setProgress calls, so the time label updates
            // in both cases; only the pending start position decides whether a report is sent.
            updateTextViewWithTimeFormat(mCurrTimeTv, progress);
            long playingTime = mVideoView.getCurrentPosition();

            if (startSeekPosition > 0) {
                // Example: a drag that starts at 30,000 ms and first moves to 31,000 reports
                // fast-forward, while one that first moves to 29,000 reports rewind. The amount is
                // the player's current position, not the thumb's.
                if (progress > startSeekPosition) {
                    cps("视频快进", playingTime);
                } else {
                    cps("视频快退", playingTime);
                }
                startSeekPosition = -1;
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            // The start position is captured before the loop is stopped, so the refresh cannot
            // move the thumb away from the user's finger.
            startSeekPosition = mVideoView.getCurrentPosition();
            /** 开始拖动时停止刷新进度 */
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        }

        /** 拖动条停止拖动的时候调用 */
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The progress is already in ms because the max is the duration, so it seeks directly;
            // the message then restarts the refresh loop.
            int seekPosition = seekBar.getProgress();
            mVideoView.seekTo(seekPosition);

            mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
        }
    };

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mPlayer) {
            // Kept for changePlaySpeed, which does nothing until this has run.
            mMediaPlayer = mPlayer;

            mPlayState = PLAY_STATE.PLAYING;
            mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
            // The controls auto-hide 3 seconds after playback starts unless a touch cancels it.
            opeateLayoutHandler.sendEmptyMessageDelayed(OPERATE_LAYOUT_EVENT, 3000);
            // Seeks before start so a fragment returning from onPause resumes at the saved ms,
            // while a fresh start or a replay seeks to 0.
            mVideoView.seekTo(restorePlayPosition);
            mVideoView.start();
            videoDuration = mVideoView.getDuration();
        }
    };

    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mPlayer) {
            // 非暂停状态下，播放完直接开始播放
            if (mPlayState != PLAY_STATE.PAUSE) {
                mCompleteHandler.sendEmptyMessage(0);
                cps("进入视频播放器并开始播放", videoDuration);
            }
        }
    };

    /**
     * 通过onError返回为true，则播放失败处理
     */
    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled here; the UI change is posted to
            // errorHandler.
            errorHandler.sendEmptyMessage(0);
            return true;
        }
    };

    /**
     * 处理音频初始化事件响应,防止视频播放异常
     */
    MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // 初始化音频
            if (what == 704) {
                mp.audioInitedOk(mp.audioTrackInit());
            }
            // 开始缓冲时隐藏Logo和加载布局
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                advertHandler.sendEmptyMessageDelayed(0, 666);
            }
            return true;
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press shows the controls and cancels any pending hide; a release schedules a hide
            // in 3 s. Returning true consumes every event, which keeps the holder receiving the
            // release after a press.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showControlLayout();
                    break;
                case MotionEvent.ACTION_UP:
                    opeateLayoutHandler.sendEmptyMessageDelayed(OPERATE_LAYOUT_EVENT, 3000);
                    break;
            }
            return true;
        }
    };

    private void showControlLayout() {
        opeateLayoutHandler.removeMessages(OPERATE_LAYOUT_EVENT);

        // Already-visible controls are not animated again; the top bar only slides in when in
        // landscape, since setMinSize hides it in portrait.
        if (mBottomControlLayout.getVisibility() != View.VISIBLE) {
            // 全屏
            if (mCurrentScape == ScreenScape.LANDCSAPE) {
                mUpperControlLayout.clearAnimation();

                Animation entryFromTopAnim = AnimationUtils.loadAnimation(mActivity, R.anim.option_entry_from_top);
                mUpperControlLayout.startAnimation(entryFromTopAnim);

                mUpperControlLayout.setVisibility(View.VISIBLE);
            }

            mBottomControlLayout.clearAnimation();
            Animation entryFromBottomAnim = AnimationUtils.loadAnimation(mActivity, R.anim.option_entry_from_bottom);
            mBottomControlLayout.startAnimation(entryFromBottomAnim);
            mBottomControlLayout.setVisibility(View.VISIBLE);

            mControlLayout.setVisibility(View.VISIBLE);
        }

    }

    private void hideControlLayout() {
        opeateLayoutHandler.removeMessages(OPERATE_LAYOUT_EVENT);

        mUpperControlLayout.clearAnimation();
        Animation leaveFromTopAnim = AnimationUtils.loadAnimation(mActivity, R.anim.option_leave_from_top);
        mUpperControlLayout.startAnimation(leaveFromTopAnim);
        mUpperControlLayout.setVisibility(View.GONE);

        mBottomControlLayout.clearAnimation();
        // The bottom bar is made invisible, its exit animation started, and then it is set to GONE
        // together with the container.
        mBottomControlLayout.setVisibility(View.INVISIBLE);
        Animation leaveFromBottomAnim = AnimationUtils.loadAnimation(mActivity, R.anim.option_leave_from_bottom);
        mBottomControlLayout.startAnimation(leaveFromBottomAnim);
        mBottomControlLayout.setVisibility(View.GONE);
        mControlLayout.setVisibility(View.GONE);
    }

    /**
     * 暂停播放
     */
    private void pausePlay() {
        // Does nothing unless the video is actually playing; the icon switches to the start image
        // to show that a tap resumes.
        if ((mVideoView != null) && mVideoView.isPlaying()) {
            mPlayOrStopIv.setImageResource(R.mipmap.video_start);
            mVideoView.pause();
            mPlayState = PLAY_STATE.PAUSE;
        }

    }

    /**
     * 暂停后再恢复播放
     */
    public void restorePlay() {
        // Calls resume and then start, and sets the pause icon and PLAYING state so completion
        // will replay again.
        if (mVideoView != null) {
            mPlayOrStopIv.setImageResource(R.mipmap.video_pause);
            mVideoView.resume();
            mVideoView.start();
            mPlayState = PLAY_STATE.PLAYING;
        }
    }

    /**
     * 修改播放倍速
     */
    private void changePlaySpeed() {
        // Toggles on the label text: a label containing "1.0" switches to X1.5 and speed 1.5, any
        // other label switches back to X1.0 and speed 1.0.
        if (mMediaPlayer != null) {
            if (mPalySpeedTv.getText().toString().contains("1.0")) {
                mPalySpeedTv.setText("X1.5");
                mMediaPlayer.setPlaybackSpeed((float) 1.5);
            } else {
                mPalySpeedTv.setText("X1.0");
                mMediaPlayer.setPlaybackSpeed(1.0f);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_finish:
                // Inside LandscapeVideoPlayActivity back closes that activity; in any other host
                // it only returns to the portrait layout.
                if (getActivity() instanceof LandscapeVideoPlayActivity) {
                    getActivity().finish();
                } else {
                    setMinSize();
                }
                break;
            case R.id.start_pause_iv:
                // The report is sent with the current position before the state changes, so it
                // records where the pause or resume happened.
                if (mVideoView.isPlaying()) {
                    cps("视频暂停", mVideoView.getCurrentPosition());
                    pausePlay();
                } else {
                    cps("视频继续", mVideoView.getCurrentPosition());
                    restorePlay();
                }
                break;
            case R.id.play_speed_tv:
                changePlaySpeed();
                cps("视频切换倍速", mVideoView.getCurrentPosition());
                break;
            case R.id.zoom_btn:
                // Toggles between the two layouts using the tracked scape, not the device's actual
                // orientation.
                if (mCurrentScape.equals(ScreenScape.LANDCSAPE)) {
                    setMinSize();
                } else {
                    setMaxSize();
                }
                break;
            case R.id.pre_play_btn:
                play();
                break;
            default:
                break;
        }

    }

    // 设置视频播放 和 暂停
    public void onResume() {
        super.onResume();
        // Shows the cover again. When a position was saved, it shows the spinner and stops
        // playback, which releases the player, so playback only continues through a new play()
        // whose onPrepared seeks to the saved position.
        showAdvertLayout();
        if (this.restorePlayPosition > 0) {
            showPreLoadingLayout();
        }
        // 停止当前播放，释放VideoView
        if (mVideoView != null && this.restorePlayPosition > 0) {
            mVideoView.pause();
            mVideoView.stopPlayback();
        }

    }

    public void onPause() {
        if (this.mVideoView != null) {
            // The position is saved even when already paused, so onResume sees a value above 0
            // after any started playback.
            this.restorePlayPosition = this.mVideoView.getCurrentPosition();
            if (this.mVideoView.isPlaying()) {
                this.mVideoView.pause();
            }
        }
        super.onPause();
    }

    // 显示视频播放Logo
    private void showAdvertLayout() {
        mVideoLogoIv.setVisibility(View.VISIBLE);
    }

    // 隐藏视频播放Logo
    private void goneAdvertLayout() {
        mVideoLogoIv.setVisibility(View.GONE);
    }

    // 隐藏视频播放按钮
    private void gonePreOperateLayout() {
        mPrePlayBtn.setVisibility(View.GONE);
    }

    // 显示视频加载布局
    private void showPreLoadingLayout() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    // 隐藏视频加载布局
    private void gonePreLoadingLayout() {
        mLoadingLayout.setVisibility(View.GONE);
    }

    // 显示视频加载失败布局
    private void showPreErrorLayout() {
        mErrorLoadingGif.setVisibility(View.VISIBLE);
    }

    /**
     * 加载视频Logo，开始加载和加载失败时显示默认图片
     */
    public void setVideoImgUrl(String url) {
        // The default background is shown both while loading and on failure, so the cover area is
        // never empty.
        ImageManager.displayImg(url, mVideoLogoIv, ImageOption.defaultOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mVideoLogoIv.setImageResource(R.mipmap.big_bg);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mVideoLogoIv.setImageResource(R.mipmap.big_bg);
            }
        });
    }

    /**
     * Posted from onInfo when buffering starts; it hides the cover image and the loading spinner
     * together.
     */
    private Handler advertHandler = new Handler() {
        public void handleMessage(Message msg) {
            goneAdvertLayout();
            gonePreLoadingLayout();
        }
    };

    @Override
    public void onDestroy() {
        // Reports the exit with the current position, then removes the refresh loop so it stops
        // touching the views once the fragment is destroyed.
        cps("视频退出播放器", mVideoView.getCurrentPosition());
        mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        super.onDestroy();
    }

    private void cps(String type, long amount) {
        // Converts ms to whole seconds, for example 65,400 ms to 65. Exceptions are printed and
        // swallowed so reporting never interrupts playback, and a null name is joined as the text
        // "null".
        long t = amount / 1000;
        try {
            if (null != questionInfo) {
                questionInfo.setTime(t);
                CpsModel.cpsQuestionMedia(type, questionId, "" + questionName + "-" + videoName, String.valueOf(t), questionInfo);
            } else if (null != subjectInfo) {
                subjectInfo.setTime(t);
                CpsModel.cpsSubjectMedia(type, subjectId, "" + subjectName + "-" + videoName, String.valueOf(t), subjectInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
