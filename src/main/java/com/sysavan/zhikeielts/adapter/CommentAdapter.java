/*
 * Renders a list of comment rows and plays a comment's voice attachment on demand. onBindView
 * fills each row with the avatar, the URL-decoded content wrapped in HTML for a MarkdownView, the
 * name, time and reply tag, and it wires two taps. The answer tap passes the comment id, nickname
 * and creator id to the Callback. The audio tap calls downLoadAudio, which saves the first audio
 * URL to a cache path and then hands that file to play. All rows share one MediaPlayer, one
 * AnimationDrawable and the isPlaying flag, so only one clip plays at a time. stop() releases the
 * player, and the next audio tap builds a new one.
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
import com.sysavan.zhikeielts.bean.CommentBean;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.markdown.HtmlFactory;
import com.sysavan.zhikeielts.markdown.MarkdownView;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

/**
 *  comments
 */
public class CommentAdapter extends BaseRecycleListViewAdapter<CommentBean.DataBean.RowsBean> {
    /**
     * One animation instance shared by all rows. It is set as the background of whichever row's
     * icon starts playing.
     */
    private AnimationDrawable mFrameAnim;
    /**
     * Becomes true when play starts. It becomes false on completion, on a play error, or when a
     * tap stops playback. While it is true, an audio tap stops playback instead of starting a
     * download.
     */
    private boolean isPlaying;
    private Callback mCallback;

    /**
     * Receives the comment's id, its creator's nickname and its creator id when a row's answer
     * view is tapped.
     */
    public interface Callback {
        void click(String commentId, String nickName, String creatorId);
    }


    /**
     * Shared by every row. It is null after stop() until the next audio tap recreates it.
     */
    public MediaPlayer mediaPlayer;//播放器

    public CommentAdapter(RecyclerListView listView, Context context, List<CommentBean.DataBean.RowsBean> data, Callback callback) {
        super(listView, context, data);
        this.mCallback = callback;
        // The player and animation are ready from construction, before any row is bound.
        initMideaPlayer(context);
    }

    private void initMideaPlayer(Context context) {
        //创建播放器
        mediaPlayer = new MediaPlayer();
        //使用媒体音频流
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The cast requires animation_voice_play to be an animation-list drawable; any other type
        // throws ClassCastException here.
        mFrameAnim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.animation_voice_play);
        // 注册一个监听器
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //播放
                mp.start();
            }
        });
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_comment_item;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {

        ImageView iv_avatar = holder.getView(R.id.iv_avatar);
        MarkdownView tv_content = holder.getView(R.id.tv_content);
        TextView tv_answer = holder.getView(R.id.tv_answer);
        TextView tv_user_name = holder.getView(R.id.tv_user_name);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_reply = holder.getView(R.id.tv_reply);
        LinearLayout ll_audio = holder.getView(R.id.rl_audio);
        final ImageView iv_audio = holder.getView(R.id.iv_audio);
        final TextView tv_audio = holder.getView(R.id.tv_audio);

        final CommentBean.DataBean.RowsBean rowsBean = mData.get(position);

        // Unlike the chart adapters, the avatar is always prefixed with UrlConfig.UserAvatarUrlNo,
        // with no "http" check.
        ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrlNo + rowsBean.getCreator().getAvatar(), iv_avatar, ImgUtil.default_avatar);
        //content
        try {
            // Decodes percent escapes and '+' as UTF-8, so "a%20b+c" becomes "a b c". A malformed
            // escape or null content throws, and the catch below then uses the raw content
            // instead.
            String con = URLDecoder.decode(rowsBean.getContent(), "UTF-8");
            String builder = HtmlFactory.comment_doc_start + con + HtmlFactory.comment_doc_end;

            // The decoded text goes between the comment document start and end fragments and is
            // styled with the CSS file from the app's assets.
            tv_content.loadCssStyle(builder, "file:///android_asset/md_writeidea_style.css");
        } catch (Exception e1) {
            String con = rowsBean.getContent();
            String builder = HtmlFactory.comment_doc_start + con + HtmlFactory.comment_doc_end;
            tv_content.loadCssStyle(builder, "file:///android_asset/md_writeidea_style.css");
        }
        if (TextUtils.isEmpty(rowsBean.getCreator().getNickname())) {
            // Comments whose creator has no nickname show the fixed
            // UrlConfig.CommentOpeartorNickname.
            tv_user_name.setText(UrlConfig.CommentOpeartorNickname);
        } else {
            tv_user_name.setText(rowsBean.getCreator().getNickname());
        }
        //time
        tv_time.setText(TimeUtil.formatTimeMD(rowsBean.getUpdatedAt()));
        //reply

        if (rowsBean.getReplyToUser() != null && TextUtils.isEmpty(rowsBean.getReplyToUser().getNickname()) == false) {
            tv_reply.setVisibility(View.VISIBLE);
            tv_reply.setText("@" + rowsBean.getReplyToUser().getNickname());
        } else {
            tv_reply.setVisibility(View.GONE);
        }
        //audios
        if (rowsBean.getAttachment().getAudios() != null && rowsBean.getAttachment().getAudios().size() != 0) {
            ll_audio.setVisibility(View.VISIBLE);
        } else {
            ll_audio.setVisibility(View.GONE);
        }

        ll_audio.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (mediaPlayer == null) {
                    // A player recreated here after stop() does not get the STREAM_MUSIC stream
                    // type or the prepared listener set in initMideaPlayer.
                    mediaPlayer = new MediaPlayer();

                }

                // The flag is adapter-wide, so tapping any row while a clip plays stops the shared
                // player. The text and icon reset here belong to the tapped row.
                if (isPlaying) {
                    tv_audio.setText("");
                    mFrameAnim.stop();
                    mediaPlayer.reset();
                    mediaPlayer.stop();
                    isPlaying = false;

                    iv_audio.setBackgroundResource(R.mipmap.icon_voice3);
                    return;
                }

                // Only the first audio attachment of the comment is ever fetched.
                downLoadAudio(rowsBean.getAttachment().getAudios().get(0), tv_audio, iv_audio);
            }
        });

        tv_answer.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                mCallback.click(rowsBean.getId(), rowsBean.getCreator().getNickname(), rowsBean.getCreatorId());
            }
        });

    }

    /**
     * Downloads to the cache path that CommonConfig.getCommentVoiceCache derives from the URL. The
     * callbacks report progress in tvAudio and start playback on success.
     */
    public void downLoadAudio(final String audio_url, final TextView tvAudio, final ImageView ivAudio) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(audio_url, CommonConfig.getCommentVoiceCache(audio_url),
                true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        tvAudio.setText("下载中...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        tvAudio.setText("下载完成...");
                        // Plays the downloaded file from its absolute path.
                        play(responseInfo.result.getAbsolutePath(), tvAudio, ivAudio);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On download failure, play is still tried on the file at the cache path.
                        // Because play catches its own errors and clears isPlaying, a false flag
                        // here shows that it failed. The thrown exception then reaches the catch,
                        // which shows the retry text and a toast with the HTTP error message.
                        try {
                            tvAudio.setText("下载完成...");
                            play(CommonConfig.getCommentVoiceCache(audio_url), tvAudio, ivAudio);
                            if (!isPlaying) {
                                throw new IllegalStateException(s);
                            }
                        } catch (Exception e2) {

                            tvAudio.setText("下载失败,请重试...");
                            ToastUtils.showShort(e.getMessage());
                        }


                    }
                });

    }

    /**
     * Switches the row's icon to the animation and sets isPlaying. It then prepares the local file
     * synchronously and starts it. A completion listener restores the static icon and clears the
     * status text.
     */
    void play(String audio_url, final TextView tvAudio, final ImageView ivAudio) {
        try {

            ivAudio.setBackgroundDrawable(mFrameAnim);
            tvAudio.setText("播放中...");

            isPlaying = true;
            // reset() returns a previously used player to the idle state, which MediaPlayer
            // requires before setDataSource can take a new path.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audio_url);
            mediaPlayer.prepare();// 准备播放器
            mediaPlayer.start();//开始播放
            mFrameAnim.start();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    tvAudio.setText("");
                    mFrameAnim.stop();
                    isPlaying = false;
                    ivAudio.setBackgroundResource(R.mipmap.icon_voice3);
                }
            });

        } catch (Exception e) {//捕获
            LogUtils.e(e.getMessage());
            tvAudio.setText("");
            mFrameAnim.stop();
            isPlaying = false;
            ivAudio.setBackgroundResource(R.mipmap.icon_voice3);
        }
    }

    /**
     * 停止播放并释放播放器
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
