/*
 * Renders reply notifications: who replied, when, what they wrote, and the post they replied to,
 * with an optional voice attachment per row. Each message packs its fields into "###"-separated
 * strings, which the bind step splits and URL-decodes. Tapping the audio area downloads the
 * attachment through xUtils into a cache path, then play() drives the adapter's single MediaPlayer
 * and frame animation. One player, one animation and one isPlaying flag serve all rows, so audio
 * started in one row takes over from any other. stop() releases the player.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.dao.entity.GeTuiMsg;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

public class RepliesAdapter extends BaseRecycleListViewAdapter<GeTuiMsg> {

    /**
     * Created in the constructor and set to null by stop(). The audio click handler recreates it
     * if it is null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * A single animation drawable shared by every row, attached to whichever icon is currently
     * playing.
     */
    private AnimationDrawable mFrameAnim;

    public RepliesAdapter(RecyclerListView mListView, Context mContext, List<GeTuiMsg> data) {
        super(mListView, mContext, data);
        initMideaPlayer(mContext);
    }

    /**
     * Sets the stream type before any data source is given and installs a prepared callback that
     * starts playback once the player is ready.
     */
    private void initMideaPlayer(Context mContext) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Loaded once here. The cast requires the drawable resource to be an animation drawable.
        mFrameAnim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.animation_voice_play);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_replies_item;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {

        ImageView avatar = (ImageView) holder.getView(R.id.iv_replies_avatar);
        final ImageView ivAudio = (ImageView) holder.getView(R.id.iv_audio);

        final TextView tvAudio = (TextView) holder.getView(R.id.tv_audio);
        TextView name = (TextView) holder.getView(R.id.tv_replies_name);
        TextView time = (TextView) holder.getView(R.id.tv_replies_time);
        TextView content = (TextView) holder.getView(R.id.tv_replies_content);
        TextView origintitle = (TextView) holder.getView(R.id.tv_origin_title);
        TextView origincontent = (TextView) holder.getView(R.id.tv_origin_content);
        TextView action = (TextView) holder.getView(R.id.tv_action);

        LinearLayout originLayout = (LinearLayout) holder.getView(R.id.ll_origin);
        LinearLayout commentLayout = (LinearLayout) holder.getView(R.id.ll_comment);
        LinearLayout audioLayout = (LinearLayout) holder.getView(R.id.ll_audio);

        final GeTuiMsg replies = mData.get(position);

        // All parsing sits in one try block. A missing "###" field or a bad percent escape throws,
        // which ends the block early and leaves the rest of the row's views as they were.
        try {
            // The reply user string is "avatarPath###displayName###actionText". Field 0 is
            // appended to the avatar base URL, field 1 is the name and field 2 is the action
            // label.
            ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrlNo +
                    replies.getReplyUser().split("###")[0], avatar, ImgUtil.default_avatar);
            name.setText(replies.getReplyUser().split("###")[1]);
            time.setText(replies.getTime());
            //内容为空为点赞
            if (TextUtils.isEmpty(replies.getTitle())) {
                content.setText("点赞");
            } else {
                content.setText(URLDecoder.decode(replies.getTitle(), "UTF-8"));
            }

            // The body string is "postId###title###content". Fields 1 and 2 are URL-decoded as
            // UTF-8, so "a%20b" or "a+b" becomes "a b".
            origintitle.setText(URLDecoder.decode(replies.getBody().split("###")[1], "UTF-8"));
            origincontent.setText(URLDecoder.decode(replies.getBody().split("###")[2], "UTF-8"));
            action.setText(replies.getReplyUser().split("###")[2]);

            //voice
            if (TextUtils.isEmpty(replies.getAttachmentstr())) {
                // The area is hidden when there is no attachment URL, so only rows that have one
                // can reach the audio click handler.
                audioLayout.setVisibility(View.GONE);
            } else {
                audioLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            //解码失败就坑爹了
        }
        // Listeners are set outside the try block, so they are attached even when parsing failed.
        // They split the body again when clicked.
        originLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Field 0 of the body identifies the original post opened here.
                LaunchOperate.openCommunityThemeDetailA(mContext,
                        replies.getBody().split("###")[0]);
            }
        });

        commentLayout.setOnClickListener(new OnClickListener() {

            @Override
            protected void clickOperate() {
                // Opens the comment screen for the same post and passes the replier's display
                // name.
                LaunchOperate.openCommentActivity(mContext, replies.getBody().split("###")[0],
                        replies.getReplyUser().split("###")[1]);
            }
        });

        audioLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // isPlaying covers the whole adapter, so a tap on any row while audio plays takes
                // this branch and resets this row's text and icon.
                if (isPlaying) {
                    tvAudio.setText("");
                    mFrameAnim.stop();
                    mediaPlayer.reset();
                    mediaPlayer.stop();
                    isPlaying = false;
                    ivAudio.setBackgroundResource(R.mipmap.icon_voice3);
                } else {
                    downLoadAudio(replies.getAttachmentstr(), tvAudio, ivAudio);
                }
            }
        });
    }

    /**
     * Downloads to a cache path derived from the URL and then plays the local file. The callbacks
     * write progress into the tapped row's status text.
     */
    public void downLoadAudio(final String audio_url, final TextView tvAudio, final ImageView ivAudio) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(audio_url, CommonConfig.getCommentVoiceCache(audio_url), true, true,
                new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        tvAudio.setText("下载中...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        tvAudio.setText("下载完成...");
                        // Plays from the file path that the download reports.
                        play(responseInfo.result.getAbsolutePath(), tvAudio, ivAudio);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure, playback is still tried from the same cache path, which
                        // succeeds when an earlier download left the file there. play() catches
                        // its own errors and leaves isPlaying false, so the flag is checked
                        // afterwards and an exception is thrown to reach the failure text and
                        // toast.
                        try {
                            tvAudio.setText("下载完成...");
                            play(CommonConfig.getCommentVoiceCache(audio_url), tvAudio, ivAudio);
                            if (!isPlaying) {
                                throw new IllegalStateException(s);
                            }
                        } catch (Exception ex) {
                            tvAudio.setText("下载失败,请重试...");
                            // The toast shows the download error's message, not a playback error.
                            ToastUtils.showShort(e.getMessage());
                        }
                    }
                });

    }

    /**
     * Shared by all rows and by the download callbacks. It is set true at the start of play() and
     * cleared on completion, on a play error, and by the click handler's stop branch.
     */
    private boolean isPlaying;

    /**
     * Runs synchronously: reset() first returns the player to idle so it accepts a new data
     * source, then prepare() blocks until the file is ready, and only then start() runs.
     */
    void play(String audio_url, final TextView tvAudio, final ImageView ivAudio) {
        try {
            ivAudio.setBackgroundDrawable(mFrameAnim);
            tvAudio.setText("播放中...");
            isPlaying = true;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audio_url);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mFrameAnim.start();
            // Attached after start. When the clip finishes, it clears the text, stops the
            // animation and restores the idle icon.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    tvAudio.setText("");
                    mFrameAnim.stop();
                    isPlaying = false;
                    ivAudio.setBackgroundResource(R.mipmap.icon_voice3);
                }
            });
        } catch (Exception e) {
            // Any setup error undoes the playing UI and clears the flag, so the next tap starts a
            // new download instead of taking the stop branch.
            LogUtils.e(e.getMessage());
            tvAudio.setText("");
            mFrameAnim.stop();
            isPlaying = false;
            ivAudio.setBackgroundResource(R.mipmap.icon_voice3);
        }
    }

    /**
     * Releases the native player. After this, the next audio tap creates a new MediaPlayer in the
     * click handler.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
