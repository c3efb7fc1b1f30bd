/*
 * Binds each row of a list of user answer recordings to an avatar, a nickname, a like count, an
 * audio bar and an optional machine-correction reply, and handles taps on them. Tapping a bar
 * downloads the recording into a cache folder keyed by the URL's MD5, unless it is already there,
 * then plays it through one shared Vitamio MediaPlayer. currentPlayPos marks the highlighted row
 * and every change is followed by notifyDataSetChanged so rebinding redraws the highlight.
 * playToken, bumped by each releaseMediaPlayer call, lets a finished download tell whether it has
 * been overtaken. Hosts can pause playback with setCanJustPlay and reset it with resetMediaPlayer.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.AnswerReportDetail;
import com.sysavan.zhikeielts.bean.AnswerResult;
import com.sysavan.zhikeielts.bean.StarResultInfo;
import com.sysavan.zhikeielts.bean.UserAudioItem;
import com.sysavan.zhikeielts.bean.UserAudioMacCorrection;
import com.sysavan.zhikeielts.bean.UserAudioStarInfo;
import com.sysavan.zhikeielts.bean.UserAvatarNickname;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.manager.ImageManager;
import com.sysavan.zhikeielts.manager.ImageOption;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.ZhikeOkHttpClient;
import com.sysavan.zhikeielts.network.callback.FileCallBack;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.Md5Utils;
import com.sysavan.zhikeielts.utils.ScreenUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Call;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 用户作答列表
 */
public class UserAudioAdapter extends BaseRecycleListViewAdapter<UserAudioItem> {
    /**
     * The one player shared by all rows and by playTypicalAudio; it is created in playMusic and
     * set to null again when released or stopped.
     */
    private MediaPlayer mediaPlayer;
    // 记录当前播放录音的位置
    private int currentPlayPos = -1;
    /**
     * Optional host hook, called just before each new player is created.
     */
    private PlayCallback playCallback;
    /**
     * When false, a download that finishes is not played and only the highlight is cleared; a file
     * already in the cache is still played directly.
     */
    private boolean isCanPlay = true;
    /**
     * URL whose cached file already failed once in the player; a second failure for the same URL
     * ends playback instead of downloading again.
     */
    private String retriedAudioUrl;
    private int playToken; //每次释放播放器加一，旧的下载完成后不再播放

    public UserAudioAdapter(RecyclerListView listView, Context mContext) {
        super(listView, mContext);

    }

    public UserAudioAdapter(RecyclerListView listView, Context mContext, List<UserAudioItem> mData) {
        super(listView, mContext, mData);

    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        // Every view type uses the same row layout.
        return R.layout.adapter_user_audio;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        ImageView ivUserAvatar = holder.getView(R.id.iv_user_avatar);
        TextView tvUserNickname = holder.getView(R.id.tv_user_nickname);
        ImageView ivStar = holder.getView(R.id.cb_start);
        TextView tvStarNum = holder.getView(R.id.tv_start_num);
        CheckedTextView tvAudioRecord = holder.getView(R.id.tv_audio_record);
        TextView tvAudioDuration = holder.getView(R.id.tv_audio_duration);
        TextView tvSecondNotice = holder.getView(R.id.tv_second);

        final LinearLayout layoutComment = holder.getView(R.id.layout_commit);
        ImageView ivCommentAvatar = holder.getView(R.id.iv_comment_avatar);
        TextView tvCommentNickname = holder.getView(R.id.tv_comment_nickname);
        TextView tvCommentContent = holder.getView(R.id.tv_comment_content);
        final CheckedTextView tvCommentOperate = holder.getView(R.id.tv_comment_operate);
        // Rows are recycled, so every visibility, the bar's checked state and its tag are reset
        // below before this item's data decides them.
        final UserAudioItem item = mData.get(position);
        // 点赞信息
        final UserAudioStarInfo starInfo = item.starInfo;
        tvStarNum.setText(starInfo.count + "赞");
        // Only the value 1 counts as already liked; any other value shows the empty star.
        final boolean alreadyStared = starInfo.isClickLike == 1 ? true : false;
        if (alreadyStared) {
            ivStar.setImageResource(R.mipmap.stare_checked);
        } else {
            ivStar.setImageResource(R.mipmap.star_no_check);
        }
        // A row is highlighted only if its position matches currentPlayPos, which is how
        // notifyDataSetChanged moves the highlight between rows.
        tvAudioRecord.setChecked(position == currentPlayPos);//播放过程背景
        ivStar.setVisibility(View.VISIBLE);
        tvStarNum.setVisibility(View.VISIBLE);
        tvSecondNotice.setVisibility(View.VISIBLE);
        tvAudioDuration.setVisibility(View.VISIBLE);
        tvCommentOperate.setVisibility(View.VISIBLE);
        layoutComment.setVisibility(View.VISIBLE);
        // The tag holds this row's audio URL. Clearing it means a row without answer results
        // carries no URL from the item it replaced, so a tap on it gets the not-supported toast
        // from downloadFile.
        tvAudioRecord.setTag(null);

        // 用户信息
        UserAvatarNickname user = item.user;
        if (user != null) {
            ImageManager.displayImg(user.avatar, ivUserAvatar, ImageOption.default_avatar);
            if (!TextUtils.isEmpty(user.nickname)) {
                tvUserNickname.setText(user.nickname);
            }
        }

        // 录音信息
        AnswerReportDetail detail = new Gson().fromJson(item.content, AnswerReportDetail.class);
        // Only the first answer result supplies the URL and duration; a null or empty list leaves
        // the bar's width and duration text as they were.
        List<AnswerResult> results = detail.answerResults;
        if (results != null && results.size() != 0) {
            AnswerResult answerResult = results.get(0);
            String audioUrl = answerResult.userAnswer;
            tvAudioRecord.setTag(audioUrl);
            int duration = answerResult.audioDuration;
            tvAudioDuration.setText(String.valueOf(duration));
            // 设置音频框的宽度
            int finalDuration = duration < 10 ? 10 : (duration > 60 ? 60 : duration);
            int MaxWidth = ScreenUtil.getScreenWidth(mContext) * 7 / 10;
            int width = MaxWidth * finalDuration / 60;
            tvAudioRecord.getLayoutParams().width = width;
            tvAudioRecord.requestLayout();
        }

        // 批改信息
        UserAudioMacCorrection correction = item.machineCorrection;
        // The reply button appears only when there is a correction with non-empty text;
        // item.isShowCommit then decides whether the reply starts expanded or collapsed.
        if (correction != null && !TextUtils.isEmpty(correction.content)) {
            if (item.isShowCommit) {
                tvCommentOperate.setVisibility(View.VISIBLE);
                layoutComment.setVisibility(View.VISIBLE);
                tvCommentOperate.setText("收起回复");
                tvCommentOperate.setChecked(false);
                UserAudioMacCorrection.Operator operator = item.machineCorrection.operator;
                tvCommentContent.setText(item.machineCorrection.content);
                if (operator != null) {
                    ImageManager.displayImg(operator.avatar, ivCommentAvatar, ImageOption.default_avatar);
                    tvCommentNickname.setText(operator.nickname);
                }
            } else {
                tvCommentOperate.setVisibility(View.VISIBLE);
                layoutComment.setVisibility(View.GONE);
                tvCommentOperate.setText("查看回复");
                tvCommentOperate.setChecked(true);
            }

        } else { // 没有评论，那么不显示操作按钮，以及评论信息
            tvCommentOperate.setVisibility(View.GONE);
            layoutComment.setVisibility(View.GONE);
        }

        // 查看批改
        tvCommentOperate.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The toggle reads the panel's current visibility and stores the result in
                // item.isShowCommit, so a rebound row keeps its state. The analytics event is sent
                // only on the branch that hides the panel.
                if (layoutComment.getVisibility() == View.VISIBLE) {
                    tvCommentOperate.setText("查看回复");
                    layoutComment.setVisibility(View.GONE);
                    item.isShowCommit = false;
                    tvCommentOperate.setChecked(true);
                    //埋点
                    QuestionAddInfo addInfo = new QuestionAddInfo("","","","",item.questionId);
                    CpsModel.cpsQuestion("查看点评",item.questionId,item.questionName,"",addInfo);
                } else {
                    tvCommentOperate.setText("收起回复");
                    layoutComment.setVisibility(View.VISIBLE);
                    item.isShowCommit = true;
                    tvCommentOperate
                            .setChecked(false);
                }

            }
        });

        // 播放作答音频
        tvAudioRecord.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // One analytics event is sent on every tap, before the play state is looked at.
                QuestionAddInfo addInfo = new QuestionAddInfo("","","","",item.questionId);
                CpsModel.cpsQuestion("播放录音",item.questionId,item.questionName,"2",addInfo);
                // Releasing first stops any playback and bumps playToken, so a download from an
                // earlier tap is not played once it finishes.
                releaseMediaPlayer();
                Object audioTag = tvAudioRecord.getTag();
                String clickedAudioUrl = audioTag == null ? null : audioTag.toString();
                // A tap on the highlighted row only stops it. Any other row becomes the
                // highlighted one and its recording is fetched or played from the cache.
                if (currentPlayPos == position) { // 点击正在播放的录音
                    currentPlayPos = -1;
                    tvAudioRecord.setChecked(false);
                } else { // 点击非正在播放的录音
                    currentPlayPos = position;
                    tvAudioRecord.setChecked(true);
                    downloadFile(clickedAudioUrl, tvAudioRecord);
                    notifyDataSetChanged();//播放录音过程背景颜色变化
                    // The second event is tagged "1" for the first row and "2" for any other.
                    String tag = position == 0 ? "1" : "2";
                    //埋点
                    CpsModel.cpsQuestion("播放录音",item.questionId,item.questionName,tag,addInfo);

                }
            }
        });

        // 点赞
        ivStar.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The local starInfo decides whether a request is sent. The request runs on the IO
                // scheduler and its result is handled on the main thread.
                if (starInfo.isClickLike == 1) {
                    ToastUtils.showShort("已赞过");
                } else {
                    RetrofitManager.builder().startAudio(item.questionId, item.answerPaperId, item.id, ZhikeIeltsAPP.getToken())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<StarResultInfo>() {
                                @Override
                                public void call(StarResultInfo starResultInfo) {
                                    // The toast shows only when data is "1", but the star, flag
                                    // and count are updated on every successful response. A
                                    // failure is only printed, so the item stays unliked and can
                                    // be tapped again.
                                    if (starResultInfo.data.equals("1")) {
                                        ToastUtils.showShort("已点赞");
                                    }
                                    ivStar.setImageResource(R.mipmap.stare_checked);
                                    // starInfo is updated so a later tap or rebind sees the star.
                                    starInfo.isClickLike = 1;
                                    starInfo.count = starInfo.count + 1;
                                    tvStarNum.setText(starInfo.count + "赞");
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                }
            }
        });

    }

    /**********************************************
     * 1、下载音频文件 2、播放下载好的音频
     **********************************/
    public void playTypicalAudio(String audioUrl, CheckedTextView checkedTextView) {
        // Clearing currentPlayPos leaves no row highlighted while this audio plays, and the
        // release before it bumps playToken so older downloads are not played.
        this.currentPlayPos = -1;
        releaseMediaPlayer();
        downloadFile(audioUrl, checkedTextView);
        notifyDataSetChanged();
    }

    /**
     * Stops and frees the shared player and bumps playToken even when no player is held, which
     * invalidates every download still under way.
     */
    public void releaseMediaPlayer() {
        // Any held player is released, whether or not it is still playing.
        playToken++;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            // 将mediaPlayer对象释放
            mediaPlayer = null;
        }
    }

    private void downloadFile(final String url, final CheckedTextView checkedTextView) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("该文件暂不支持下载");
        } else {
            // The cache name depends only on the URL, so the same URL always maps to the same file
            // and is downloaded only once while that file is kept.
            final String fileName = Md5Utils.encode(url) + ".mp3";
            final File localFile = new File(CommonConfig.DirAppCacheUserVoice, fileName);
            if (localFile.exists()) {
                playMusic(url, localFile, checkedTextView);
            } else {
                ToastUtils.showLong("正在下载录音文件...");
                // The token is captured now and checked in onResponse; if releaseMediaPlayer ran
                // in between the two no longer match. For example, a tap on row A captures 3, a
                // tap on row B bumps it to 4, and A's finished download is dropped.
                final int token = playToken;
                ZhikeOkHttpClient.get().url(url).build().execute(new FileCallBack(CommonConfig.DirAppCacheUserVoice, fileName) {
                    @Override
                    public void inProgress(float progress, long total) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A partly written file is deleted so the exists check in downloadFile
                        // does not later treat it as a complete recording.
                        if (localFile.exists()) {
                            localFile.delete();
                        }
                        if (e instanceof SocketException || e instanceof HttpException || e instanceof UnknownHostException) {
                            ToastUtils.showShort("请检查您的网络连接");
                        }
                        // Only socket, HTTP and unknown-host errors show the network toast; every
                        // error clears the highlight.
                        currentPlayPos = -1;
                        notifyDataSetChanged();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(File response) {
                        // A download that another tap or a stop has overtaken is not played.
                        if (token != playToken) {
                            return;
                        }
                        // A download that is still current but arrives while playback is blocked
                        // only clears the highlight, without a notifyDataSetChanged.
                        if (isCanPlay) {
                            playMusic(url, response, checkedTextView);
                        } else {
                            currentPlayPos = -1;
                        }
                    }
                });
            }
        }
    }

    /**
     * 播放下载好的音频
     */
    private void playMusic(final String audioPath, final File audioFile, final CheckedTextView checkedTextView) {
        try {
            // The callback runs before the player is created, so the host is told even if
            // setDataSource or prepare fails.
            if (playCallback != null) {
                playCallback.playAudio();
            }
            // Overwrites the field without releasing an earlier player; each caller in this class
            // runs releaseMediaPlayer before reaching here.
            mediaPlayer = new MediaPlayer(mContext);
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // A cached file the player cannot read is deleted and fetched again once; a
                    // second failure for the same URL stops playback. Returning true marks the
                    // error as handled.
                    if (audioFile.exists()) {
                        audioFile.delete();
                    }
                    // Only the current player is released, which also bumps playToken so the
                    // download started below captures a fresh token.
                    if (mp == mediaPlayer) {
                        releaseMediaPlayer();
                    }
                    if (audioPath.equals(retriedAudioUrl)) {
                        retriedAudioUrl = null;
                        checkedTextView.setChecked(false);
                        currentPlayPos = -1;
                        notifyDataSetChanged();
                        ToastUtils.showShort("录音播放失败");
                    } else {
                        retriedAudioUrl = audioPath;
                        downloadFile(audioPath, checkedTextView);
                    }
                    return true;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Only this one info code is acted on; every info event returns true.
                    if (what == 704) {
                        mp.audioInitedOk(mp.audioTrackInit());
                    }
                    return true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A full playback clears the retry marker, so the next failure of that URL
                    // again gets one new download.
                    retriedAudioUrl = null;
                    checkedTextView.setChecked(false);
                    currentPlayPos = -1;
                    notifyDataSetChanged();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // prepare() runs synchronously here, and the prepared listener then starts playback.
            mediaPlayer.prepare();
        } catch (Exception e1) {
            e1.printStackTrace();
            // A failure to set the source or to prepare clears the row's highlight and the
            // adapter's play position.
            checkedTextView.setChecked(false);
            currentPlayPos = -1;
            notifyDataSetChanged();
            ToastUtils.showShort("录音播放失败");
        }
    }

    /**
     * Unlike releaseMediaPlayer, this leaves playToken and currentPlayPos unchanged, so a download
     * already under way can still start playback when it finishes.
     */
    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer = null;
        }
    }

    /**
     * Used to stop everything and clear any row highlight in one call.
     */
    public void resetMediaPlayer() {
        releaseMediaPlayer();
        currentPlayPos = -1;
        notifyDataSetChanged();
    }

    /**
     * 设置是否允许播放，不允许时清除当前播放位置
     */
    public void setCanJustPlay(boolean isJustCanPlay) {
        // Blocking playback also clears the highlight at once. Unblocking redraws nothing, and
        // playback only resumes on the next tap.
        isCanPlay = isJustCanPlay;
        if (!isCanPlay) {
            currentPlayPos = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the host to learn when a recording is about to start playing.
     */
    public interface PlayCallback {
        void playAudio();
    }

    /**
     * Only one callback is held; a later registration replaces the earlier one.
     */
    public void registPlayCallback(PlayCallback callback) {
        this.playCallback = callback;
    }


}
