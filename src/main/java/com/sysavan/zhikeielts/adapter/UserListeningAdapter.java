/*
 * Lists users' recordings for a question. An item with typicalInfo is drawn as a
 * teacher-recommended recording with fixed avatar and nickname, and other items show the user, a
 * like count, an audio bar whose width grows with duration, and a machine comment that can be
 * expanded. Tapping a bar releases any current player and toggles the row as the playing one. The
 * adapter then downloads the audio into a cache file named from the MD5 of its URL and plays it
 * with a single shared Vitamio MediaPlayer, retrying once after a playback error. Rows share
 * mediaPlayer, currentPlayPos, currentAudioUrl, retriedAudioUrl and isCanPlay. The host stops or
 * resets playback through releaseMediaPlayer, stopMediaPlayer, resetMediaPlayer and
 * setCanJustPlay.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.AnswerReportDetail;
import com.sysavan.zhikeielts.bean.AnswerResult;
import com.sysavan.zhikeielts.bean.ListeningMachineCorrection;
import com.sysavan.zhikeielts.bean.StarResultInfo;
import com.sysavan.zhikeielts.bean.TypicalListeningInfo;
import com.sysavan.zhikeielts.bean.UserAvatarNickname;
import com.sysavan.zhikeielts.bean.UserListeningItem;
import com.sysavan.zhikeielts.bean.UserListeningStarInfo;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.constant.UrlConfig;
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
import java.util.List;

import okhttp3.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 *
 * 用户真题录音适配器
 *
 */
public class UserListeningAdapter extends BaseRecycleListViewAdapter<UserListeningItem> {

    /**
     * One player shared by all rows, so only one recording sounds at a time; null whenever nothing
     * is loaded.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Adapter position of the row whose play button is checked, or -1 for none. onBindView checks
     * the button only on this row.
     */
    private int currentPlayPos = -1;
    /**
     * URL most recently passed to downloadFile; a finished download for any other URL is dropped.
     */
    private String currentAudioUrl;
    /**
     * URL that has already been downloaded again once after a playback error; a second error for
     * the same URL stops instead of retrying.
     */
    private String retriedAudioUrl;
    /**
     * When false, finished downloads do not start playback; set through setCanJustPlay.
     */
    private boolean isCanPlay = true;
    /**
     * Notified just before each new player is created.
     */
    private PlayCallback playCallback;

    public UserListeningAdapter(RecyclerListView rv, Context context, List<UserListeningItem> data) {
        super(rv, context, data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_typical_sound_record;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {
        final ImageView ivUserAvatar = (ImageView) holder.getView(R.id.iv_user_avatar);
        final TextView tvUserNickname = (TextView) holder.getView(R.id.tv_user_nickname);
        final ImageView ivStar = (ImageView) holder.getView(R.id.cb_start);
        final TextView tvStarNum = (TextView) holder.getView(R.id.tv_start_num);
        final CheckedTextView tvAudioRecord = (CheckedTextView) holder.getView(R.id.tv_audio_record);
        final TextView tvAudioDuration = (TextView) holder.getView(R.id.tv_audio_duration);
        final TextView tvSecondNotice = (TextView) holder.getView(R.id.tv_second);
        final ImageView ivRecommend = (ImageView) holder.getView(R.id.iv_recommend);

        final LinearLayout layoutComment = (LinearLayout) holder.getView(R.id.layout_commit);
        final ImageView ivCommentAvatar = (ImageView) holder.getView(R.id.iv_comment_avatar);
        final TextView tvCommentNickname = (TextView) holder.getView(R.id.tv_comment_nickname);
        final TextView tvCommentContent = (TextView) holder.getView(R.id.tv_comment_content);
        final TextView tvCommentOperate = (TextView) holder.getView(R.id.tv_comment_operate);

        // item.starInfo is read without a null check, so every item must carry it.
        final UserListeningItem item = mData.get(position);

        //是否点赞过
        final UserListeningStarInfo starInfo = item.starInfo;
        tvStarNum.setText(starInfo.count + "赞");
        final boolean isStared;
        // Only the value 1 counts as liked; any other value shows the empty star.
        if (starInfo.isClickLike == 1) {
            isStared = true;
        } else {
            isStared = false;
        }
        if (isStared) {
            ivStar.setImageResource(R.mipmap.stare_checked);
        } else {
            ivStar.setImageResource(R.mipmap.star_no_check);
        }


        //设置播放按钮背景
        tvAudioRecord.setChecked(position == currentPlayPos);

        //教师推荐的录音
        final TypicalListeningInfo typicalInfo = item.typicalInfo;
        // The recommended recording takes its avatar and nickname from UrlConfig constants and its
        // audio URL from typicalInfo. It uses a fixed 200dp bar and hides the like, duration and
        // comment views.
        if (typicalInfo != null) {

            //设置用户头像
            ImageManager.displayImg(UrlConfig.CommentOperatorAvatar, ivUserAvatar, ImageOption.default_avatar);
            //设置用户昵称
            tvUserNickname.setText(UrlConfig.CommentOpeartorNickname);

            //设置录音时长，TextView控件宽度
            tvAudioRecord.setTag(typicalInfo.audioUrl);

            ViewGroup.LayoutParams params = tvAudioRecord.getLayoutParams();
            params.width = ScreenUtil.dp2px(200.0F);
            tvAudioRecord.requestLayout();

            ivRecommend.setVisibility(View.VISIBLE);

            ivStar.setVisibility(View.GONE);
            tvStarNum.setVisibility(View.GONE);
            tvSecondNotice.setVisibility(View.GONE);
            tvAudioDuration.setVisibility(View.GONE);

            tvCommentOperate.setVisibility(View.GONE);
            layoutComment.setVisibility(View.GONE);
        } else {
            ivRecommend.setVisibility(View.GONE);

            ivStar.setVisibility(View.VISIBLE);
            tvStarNum.setVisibility(View.VISIBLE);
            tvSecondNotice.setVisibility(View.VISIBLE);
            tvAudioDuration.setVisibility(View.VISIBLE);

            tvCommentOperate.setVisibility(View.VISIBLE);
            layoutComment.setVisibility(View.VISIBLE);

            //设置用户头像
            final UserAvatarNickname user = item.user;
            if (user != null) {
                ImageManager.displayImg(user.avatar, ivUserAvatar, ImageOption.default_avatar);
                if (!TextUtils.isEmpty(user.nickname)) {
                    tvUserNickname.setText(user.nickname);
                }
            }

            //设置录音时长，TextView控件宽度
            final String content = item.content;
            // item.content is JSON for an AnswerReportDetail, and only the first answer result
            // supplies the audio URL and duration.
            final Gson gson = new Gson();
            final AnswerReportDetail detail = gson.fromJson(content, AnswerReportDetail.class);
            final List<AnswerResult> results = detail.answerResults;

            if (results != null && results.size() != 0) {
                final AnswerResult answerResult = results.get(0);
                tvAudioRecord.setTag(answerResult.userAnswer);
                final int duration = answerResult.audioDuration;
                tvAudioDuration.setText(String.valueOf(duration));

                // The duration is clamped to 10–60 seconds so that short clips stay tappable and
                // long ones never pass two thirds of the screen.
                int audioDuration = duration;
                if (audioDuration < 10) {
                    audioDuration = 10;
                } else if (audioDuration > 60) {
                    audioDuration = 60;
                }

                int maxScreenMapWidth = ScreenUtil.getScreenWidth(mContext) * 2 / 3;
                // Integer arithmetic. With a 1080 px screen the maximum is 720 px, so a 30 s clip
                // gets 720*30/60 = 360 px, a 5 s clip is raised to 10 s and gets 120 px, and a 90
                // s clip is capped at 60 s and gets 720 px.
                int width = maxScreenMapWidth * audioDuration / 60;
                ViewGroup.LayoutParams params = tvAudioRecord.getLayoutParams();
                params.width = width;
                tvAudioRecord.requestLayout();

            } else {
                // With no answer result the tag is null, so a tap shows the cannot-download toast.
                // The bar gets the same width as a 10 s clip: 720*10/60 = 120 px on a 1080 px
                // screen.
                tvAudioRecord.setTag(null);
                ViewGroup.LayoutParams params = tvAudioRecord.getLayoutParams();
                params.width = ScreenUtil.getScreenWidth(mContext) * 2 / 3 * 10 / 60;
                tvAudioRecord.requestLayout();
            }

            //设置机器批改结果
            final ListeningMachineCorrection correction = item.machineCorrection;
            // The comment toggle appears only when the machine correction has text.
            // item.isShowCommit keeps the expanded or collapsed state across rebinds.
            if (correction != null && !TextUtils.isEmpty(correction.content)) {
                if (item.isShowCommit) {
                    tvCommentOperate.setText("关闭评论");
                    tvCommentOperate.setVisibility(View.VISIBLE);
                    layoutComment.setVisibility(View.VISIBLE);
                    final ListeningMachineCorrection.Operator operator = item.machineCorrection.operator;
                    tvCommentContent.setText(item.machineCorrection.content);
                    if (operator != null) {
                        ImageManager.displayImg(operator.avatar, ivCommentAvatar, ImageOption.default_avatar);
                        tvCommentNickname.setText(operator.nickname);
                    }
                } else {
                    tvCommentOperate.setText("展开评论");
                    tvCommentOperate.setVisibility(View.VISIBLE);
                    layoutComment.setVisibility(View.GONE);
                }
            } else {
                tvCommentOperate.setVisibility(View.GONE);
                layoutComment.setVisibility(View.GONE);
            }
        }

        //打开评论点击事件
        tvCommentOperate.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The toggle follows the panel's current visibility and writes the result back to
                // isShowCommit so that a rebind shows the same state. The "查看点评" statistic is sent
                // from the branch that collapses the panel.
                if (layoutComment.getVisibility() == View.VISIBLE) {
                    tvCommentOperate.setText("展开评论");
                    layoutComment.setVisibility(View.GONE);
                    item.isShowCommit = false;

                    //cps统计，查看点评
                    QuestionAddInfo questionAddInfo = new QuestionAddInfo("", "", "", "", item.questionId);
                    CpsModel.cpsQuestion("查看点评", item.questionId, item.questionName, "", questionAddInfo);
                } else {
                    tvCommentOperate.setText("关闭评论");
                    layoutComment.setVisibility(View.VISIBLE);
                    item.isShowCommit = true;
                }
            }
        });

        //播放录音
        tvAudioRecord.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Releasing first means that a tap on any row stops whatever was playing,
                // including the tapped row's own recording.
                releaseMediaPlayer();

                final Object tag = tvAudioRecord.getTag();
                final String clickedAudioUrl = tag == null ? null : tag.toString();
                // Tapping the playing row only clears the selection. Tapping another row selects
                // it, starts the download or playback, and rebinds the list so the previous row's
                // button unchecks.
                if (currentPlayPos == position) {
                    currentPlayPos = -1;
                    tvAudioRecord.setChecked(false);
                } else {
                    currentPlayPos = position;
                    tvAudioRecord.setChecked(true);
                    downloadFile(clickedAudioUrl, tvAudioRecord);
                    notifyDataSetChanged();

                    // The statistic marks position 0 with audio type "1" and every other position
                    // with "2".
                    String audioType = "2";
                    if (position == 0) {
                        audioType = "1";
                    }

                    QuestionAddInfo questionAddInfo = new QuestionAddInfo("", "", "", "", item.questionId);
                    CpsModel.cpsQuestion("播放录音", item.questionId, item.questionName, audioType, questionAddInfo);
                }
            }
        });

        //点赞
        ivStar.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The item's like state is read at click time.
                if (item.starInfo.isClickLike == 1) {
                    ToastUtils.showShort("已赞过");
                } else {
                    RetrofitManager.builder().startAudio(item.questionId, item.answerPaperId, item.id,
                            ZhikeIeltsAPP.getToken())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<StarResultInfo>() {
                                @Override
                                public void call(StarResultInfo starResultInfo) {
                                    // Only the toast depends on data being "1". The local like
                                    // flag, count, icon and label are updated on every successful
                                    // response, and errors are only printed.
                                    if (starResultInfo.data.equals("1")) {
                                        ToastUtils.showShort("点赞成功");
                                    }
                                    item.starInfo.isClickLike = 1;
                                    item.starInfo.count = item.starInfo.count + 1;
                                    ivStar.setImageResource(R.mipmap.stare_checked);
                                    tvStarNum.setText(item.starInfo.count + "赞");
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

    /**释放mediaPlayer**/
    public void releaseMediaPlayer() {
        // This releases the player whenever one exists, playing, paused or finished.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field lets the error listener's mp == mediaPlayer check and later
            // release calls see that no player is loaded.
            mediaPlayer = null;
        }
    }


    /**
     * 下载播放文件
     */
    private void downloadFile(final String clickedAudioUrl, final CheckedTextView tvAudioRecord) {
        // A null or empty URL shows a toast and returns before anything is recorded or downloaded.
        if (TextUtils.isEmpty(clickedAudioUrl)) {
            ToastUtils.showShort("该文件暂不支持下载");
            return;
        }
        // Recorded before the asynchronous download so onResponse can tell whether a newer tap has
        // replaced this request.
        currentAudioUrl = clickedAudioUrl;

        // The same URL always maps to the same cache file, so a recording already downloaded plays
        // without touching the network.
        final String extName = Md5Utils.encode(clickedAudioUrl) + ".mp4";
        final File file = new File(CommonConfig.DirAppCacheUserVoice, extName);

        if (file.exists()) {
            playMusic(clickedAudioUrl, file, tvAudioRecord);
        } else {
            ToastUtils.showLong("正在下载录音文件...");
            ZhikeOkHttpClient.get()
                    .url(clickedAudioUrl)
                    .build()
                    .execute(new FileCallBack(CommonConfig.DirAppCacheUserVoice, extName) {
                        @Override
                        public void inProgress(float progress, long total) {

                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // deleteOnExit only marks the file to be removed when the JVM exits.
                            // Only a SocketException shows the network toast.
                            file.deleteOnExit();
                            if (e instanceof SocketException) {
                                ToastUtils.showShort("请检查您的网络连接");
                            }
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(File response) {
                            // Drops stale downloads. For example, tap A and then B before A
                            // arrives: currentAudioUrl is now B, so A's file is not played.
                            // Tapping the playing row again sets currentPlayPos to -1, which drops
                            // the download as well.
                            if (!clickedAudioUrl.equals(currentAudioUrl) || currentPlayPos == -1) {
                                return;
                            }
                            if (isCanPlay) {
                                playMusic(clickedAudioUrl, response, tvAudioRecord);
                            } else {
                                // Playback is suppressed, so the selection is cleared here, but
                                // the list is not rebound.
                                currentPlayPos = -1;
                            }
                        }
                    });
        }
    }

    /**
     * 播放录音文件
     *
     * @param clickedAudioUrl
     * @param file
     */
    private void playMusic(final String clickedAudioUrl, final File file, final CheckedTextView tvAudioRecord) {
        try {
            if (playCallback != null) {
                playCallback.playAudio();
            }
            // Replaces the shared player. The click handler and the error listener release the
            // previous player before this path is reached.
            mediaPlayer = new MediaPlayer(mContext);
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On a playback error the cached file is deleted, downloaded again and played
                    // afresh once; a second failure for the same URL stops playback.
                    if (file.exists()) {
                        file.delete();
                    }
                    // A player that is no longer the current one does not release the newer player
                    // that replaced it.
                    if (mp == mediaPlayer) {
                        releaseMediaPlayer();
                    }
                    if (clickedAudioUrl.equals(retriedAudioUrl)) {
                        retriedAudioUrl = null;
                        currentPlayPos = -1;
                        notifyDataSetChanged();
                    } else {
                        // First error for URL U: retriedAudioUrl is not U, so it becomes U and U
                        // is downloaded again. Second error for U: it matches, so the selection is
                        // cleared and the list rebound.
                        retriedAudioUrl = clickedAudioUrl;
                        downloadFile(clickedAudioUrl, tvAudioRecord);
                    }
                    return true;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == 704) {
                        // 704：初始化音频轨道
                        mp.audioInitedOk(mp.audioTrackInit());
                    }
                    return true;
                }
            });
            // On completion the button is unchecked, the selection cleared and the list rebound.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clearing the retry marker after a good playback gives the same URL a fresh
                    // retry if a later play fails.
                    retriedAudioUrl = null;
                    tvAudioRecord.setChecked(false);
                    currentPlayPos = -1;
                    notifyDataSetChanged();
                }
            });
            // Playback starts only from the prepared listener that prepare() below leads to.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            releaseMediaPlayer();
            tvAudioRecord.setChecked(false);
            currentPlayPos = -1;
            ToastUtils.showShort("录音播放失败");
        }
    }


    /**
     * This stops the player whenever one exists, playing or not.
     */
    public void stopMediaPlayer() {
        // Stops and resets the player, then drops the reference without calling release;
        // currentPlayPos and the row buttons are left as they were.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer = null;
        }
    }

    /**
     * Releases the player, clears the selection and rebinds so that every play button shows
     * unchecked.
     */
    public void resetMediaPlayer() {
        releaseMediaPlayer();
        currentPlayPos = -1;
        notifyDataSetChanged();
    }

    /**
     * Turning playing off clears the selection and rebinds, and also keeps pending downloads from
     * playing. It does not stop a player that is already sounding.
     */
    public void setCanJustPlay(boolean isJustCanPlay) {
        this.isCanPlay = isJustCanPlay;
        if (!isCanPlay) {
            currentPlayPos = -1;
            notifyDataSetChanged();
        }
    }

    public void registPlayCallback(PlayCallback callback) {
        // Only one callback is kept; a later registration replaces the earlier one.
        this.playCallback = callback;
    }

    /**
     * Called from playMusic just before each new player is created.
     */
    public interface PlayCallback {
        void playAudio();
    }
}
