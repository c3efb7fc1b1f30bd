/*
 * Lists the user's recorded speaking answers; each row shows the question text, a play bar sized
 * by the recording's duration, an optional machine-correction comment, and either a redo or a
 * delete action. Playback goes through one shared Vitamio MediaPlayer. A tap releases any current
 * player, bumps playToken and marks the row in currentPlayPos, then plays the cached mp3 or
 * downloads it first. playToken lets a download that finishes after a later tap or a mode change
 * be ignored, and retriedUrl limits a failed playback to a single re-download. updateMode toggles
 * delete mode and stops playback.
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
import com.sysavan.zhikeielts.bean.StarResultInfo;
import com.sysavan.zhikeielts.bean.UserAudioItem;
import com.sysavan.zhikeielts.bean.UserAudioMacCorrection;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.manager.ImageManager;
import com.sysavan.zhikeielts.manager.ImageOption;
import com.sysavan.zhikeielts.network.ZhikeOkHttpClient;
import com.sysavan.zhikeielts.network.callback.FileCallBack;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.Md5Utils;
import com.sysavan.zhikeielts.utils.ScreenUtil;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MySpeakAudioAdapter extends BaseRecycleListViewAdapter<UserAudioItem> {
    /**
     * The single player shared by all rows; it is null when nothing is loaded, and it is released
     * before a new one is created.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Index of the row whose play bar is checked, or -1 when none is.
     */
    private int currentPlayPos = -1;
    private boolean isDelMode = false;
    /**
     * Incremented whenever playback is restarted or stopped; a download captures its value and
     * plays only if the value is unchanged when the download ends.
     */
    private int playToken;
    /**
     * URL that has already been re-downloaded once after a playback error; cleared when playback
     * completes.
     */
    private String retriedUrl;

    public MySpeakAudioAdapter(RecyclerListView mRecyclerListView, Context context, List<UserAudioItem> datas) {
        super(mRecyclerListView, context, datas);
    }

    @Override
    protected int getItemLayoutResId(int itemType) {
        return R.layout.adapter_speakaudiolist_item;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        final int pos = position;
        final UserAudioItem item = mData.get(pos);

        final TextView tvQuestionBody = holder.getView(R.id.tv_question_body);
        final CheckedTextView tvAudioRecord = holder.getView(R.id.tv_audio_record);
        final TextView tvAudioDuration = holder.getView(R.id.tv_audio_duration);
        final TextView tvTime = holder.getView(R.id.tv_time);
        final LinearLayout layoutComment = holder.getView(R.id.layout_commit);
        ImageView ivCommentAvatar = holder.getView(R.id.iv_comment_avatar);
        TextView tvCommentNickname = holder.getView(R.id.tv_comment_nickname);
        TextView tvCommentContent = holder.getView(R.id.tv_comment_content);
        TextView tvCommentOperate = holder.getView(R.id.tv_comment_operate);

        final TextView tvRecordRepeat = holder.getView(R.id.tv_record_repeat);
        final TextView tvDelRecord = holder.getView(R.id.tv_del_record);

        if (isDelMode) {
            tvDelRecord.setVisibility(View.VISIBLE);
            tvRecordRepeat.setVisibility(View.GONE);
        } else {
            tvDelRecord.setVisibility(View.GONE);
            tvRecordRepeat.setVisibility(View.VISIBLE);
        }
        // The checked state comes from currentPlayPos rather than from the holder, so a recycled
        // view shows the right state for its new row.
        tvAudioRecord.setChecked(pos == currentPlayPos);

        tvTime.setText(TimeUtil.formatTZ(item.updateTime));

        UserAudioMacCorrection correction = item.machineCorrection;
        // Rows without correction text hide both the toggle and the comment; otherwise the item's
        // isShowCommit decides whether the comment is expanded, so the choice survives recycling.
        if (null == correction || TextUtils.isEmpty(correction.content)) {
            tvCommentOperate.setVisibility(View.GONE);
            layoutComment.setVisibility(View.GONE);
        } else {
            //否则，根据逻辑，展开或者隐藏
            if (item.isShowCommit) {
                tvCommentOperate.setVisibility(View.VISIBLE);
                layoutComment.setVisibility(View.VISIBLE);
                UserAudioMacCorrection.Operator operator = item.machineCorrection.operator;
                tvCommentContent.setText(item.machineCorrection.content);
                if (null != operator) {
                    ImageManager.displayImg(operator.avatar, ivCommentAvatar, ImageOption.default_avatar);
                    tvCommentNickname.setText(operator.nickname);
                }
            } else {
                tvCommentOperate.setVisibility(View.VISIBLE);
                layoutComment.setVisibility(View.GONE);
            }
        }

        Gson gson = new Gson();
        // item.content holds an AnswerReportDetail as JSON; the question body, the answer audio
        // URL and the question id used for redo all come from it.
        final AnswerReportDetail detail = gson.fromJson(item.content, AnswerReportDetail.class);
        if (!TextUtils.isEmpty(detail.questionBody)) {
            tvQuestionBody.setText(detail.questionBody);
        }
        final List<AnswerResult> results = detail.answerResults;
        // The tag carries the audio URL read by the play click; it is reset first so a recycled
        // view does not keep another row's URL.
        tvAudioRecord.setTag(null);
        if (results != null && results.size() != 0) {
            //只处理一个结果
            AnswerResult result = results.get(0);
            tvAudioRecord.setTag(result.userAnswer);
            tvAudioDuration.setText(String.valueOf(result.audioDuration));//时长

            int duration = result.audioDuration;
            tvAudioDuration.setText(String.valueOf(duration));//时长

            // The duration is clamped to 10..60 and scaled against four fifths of the screen
            // width; e.g. on a 1080 px screen the bar is at most 864 px, a duration of 30 gives
            // 864*30/60 = 432 px, and a duration of 5 is drawn as 10, giving 144 px.
            int newDuration;
            if (duration < 10) {
                newDuration = 10;
            } else if (duration > 60) {
                newDuration = 60;
            } else {
                newDuration = duration;
            }
            int MaxWidth = ScreenUtil.getScreenWidth(mContext) * 4 / 5;
            int width = MaxWidth * newDuration / 60;

            // The new width in the existing LayoutParams takes effect only after requestLayout.
            ViewGroup.LayoutParams lp = tvAudioRecord.getLayoutParams();
            lp.width = width;
            tvAudioRecord.requestLayout();
        }
        tvCommentOperate.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Toggles the comment in place and stores the choice on the item, so a later
                // rebind shows the same state.
                if (layoutComment.getVisibility() == View.VISIBLE) {
                    layoutComment.setVisibility(View.GONE);
                    item.isShowCommit = false;
                } else {
                    layoutComment.setVisibility(View.VISIBLE);
                    item.isShowCommit = true;
                }
            }
        });

        tvAudioRecord.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The current player is released and playToken bumped before anything else, so a
                // pending download from an earlier tap will not start playing.
                releaseMediaPlayer();
                playToken++;
                final String clickedAudioUrl = tvAudioRecord.getTag() == null ? null : tvAudioRecord.getTag().toString();
                // Tapping the playing row only stops it; tapping another row selects it, starts
                // loading its audio and rebinds so the previously checked row is unchecked.
                if (currentPlayPos == pos) {
                    currentPlayPos = -1;
                    tvAudioRecord.setChecked(false);
                } else {
                    currentPlayPos = pos;
                    tvAudioRecord.setChecked(true);
                    downloadFile(clickedAudioUrl, tvAudioRecord);
                    notifyDataSetChanged();
                }
            }
        });
        tvRecordRepeat.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                //单题重做
                List<String> questionIds = new ArrayList<>();
                questionIds.add(detail.questionId);
                LaunchOperate.openSpeakPracticeA(mContext, "", "", questionIds, 0, false, item.answerPaperId);
            }
        });
        tvDelRecord.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                RetrofitManager.builder()
                        .deleteAudio(item.id, ZhikeIeltsAPP.getToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<StarResultInfo>() {
                            @Override
                            public void call(StarResultInfo starResultInfo) {
                                // The row is removed locally only when the server reply carries
                                // non-empty data; errors are only logged and leave the row in
                                // place.
                                if (starResultInfo != null && !TextUtils.isEmpty(starResultInfo.getData())) {
                                    mData.remove(pos);
                                    notifyDataSetChanged();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        });
    }

    /**
     * Releases the current player, whether or not it is playing.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Plays the cached copy if it exists; otherwise it downloads the URL into
     * CommonConfig.DirAppCacheUserVoice under the Md5Utils hash of the URL plus .mp3 and plays the
     * file when it arrives.
     */
    private void downloadFile(final String audioUrl, final CheckedTextView tvAudioRecord) {
        if (TextUtils.isEmpty(audioUrl)) {
            ToastUtils.showShort("该文件暂不支持下载");
            return;
        }
        String localFileName = Md5Utils.encode(audioUrl) + ".mp3";
        final File outLocalPath = new File(CommonConfig.DirAppCacheUserVoice, localFileName);
        if (outLocalPath.exists()) {
            playMusic(audioUrl, outLocalPath, tvAudioRecord);
        } else {
            ToastUtils.showLong("正在下载录音文件...");
            // Snapshot of playToken; if the user taps again or toggles delete mode before the
            // download ends, the tokens differ and the file is saved but not played.
            final int token = playToken;
            ZhikeOkHttpClient.get()
                    .url(audioUrl)
                    .build()
                    .execute(new FileCallBack(CommonConfig.DirAppCacheUserVoice, localFileName) {
                        @Override
                        public void inProgress(float progress, long total) {
                            //音频文件，没有必要显示任何进度的
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // Any file left at the target path is removed, so the exists check in
                            // downloadFile will not later treat it as a cached copy.
                            if (outLocalPath.exists()) {
                                outLocalPath.delete();
                            }
                            // Only network-type failures show the connection toast; every failure
                            // clears the play state and rebinds.
                            if (e instanceof SocketException || e instanceof HttpException || e instanceof UnknownHostException) {
                                ToastUtils.showShort("请检查您的网络连接");
                            }
                            currentPlayPos = -1;
                            MySpeakAudioAdapter.this.notifyDataSetChanged();
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(File file) {
                            if (token == playToken) {
                                playMusic(audioUrl, file, tvAudioRecord);
                            }
                        }
                    });
        }
    }

    private void playMusic(final String audioURl, final File path, final CheckedTextView tvAudioRecord) {
        try {
            // The previous player is released first, so at most one player exists at a time.
            releaseMediaPlayer();
            mediaPlayer = new MediaPlayer(mContext);
            mediaPlayer.setDataSource(path.getAbsolutePath());
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On a playback error the cached file is deleted and fetched again once.
                    if (path.exists()) {
                        path.delete();
                    }
                    // The first error for a URL triggers one re-download, and a second error for
                    // the same URL gives up; e.g. a corrupt cached file is deleted and fetched
                    // again, and if that copy also fails, retriedUrl already equals the URL, so
                    // the row is unchecked.
                    if (!audioURl.equals(retriedUrl)) {
                        retriedUrl = audioURl;
                        downloadFile(audioURl, tvAudioRecord);
                    } else {
                        currentPlayPos = -1;
                        notifyDataSetChanged();
                    }
                    // Returning true reports the error as handled.
                    return true;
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
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    currentPlayPos = -1;
                    // Clearing retriedUrl after a full play lets a later error on the same URL be
                    // retried again.
                    retriedUrl = null;
                    // A full rebind unchecks the row that was playing.
                    notifyDataSetChanged();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Exceptions from setDataSource or prepare fall into the catch below.
            mediaPlayer.prepare();
        } catch (Exception e) {
            // Setup failures are logged and the play state is cleared.
            e.printStackTrace();
            currentPlayPos = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Toggling delete mode stops playback first, so no row stays checked while the action buttons
     * swap.
     */
    public boolean updateMode() {
        isDelMode = !isDelMode;
        stopAllMediaPlay();
        notifyDataSetChanged();
        return isDelMode;
    }

    /**
     * Bumping playToken here makes any download still in flight skip playback when it finishes.
     */
    private void stopAllMediaPlay() {
        releaseMediaPlayer();
        playToken++;
        currentPlayPos = -1;
    }
}
