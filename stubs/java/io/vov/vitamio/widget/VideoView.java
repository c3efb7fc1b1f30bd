// Stand-in for the Vitamio player library: VideoView, handed on to android.widget.VideoView.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

/**
 * A frame around android.widget.VideoView that hands every call on to it and passes the player to
 * the listeners as a Vitamio MediaPlayer (positions in long milliseconds).
 */
public class VideoView extends FrameLayout {
    private final android.widget.VideoView mVideoView;
    private android.media.MediaPlayer mRawPlayer;
    private MediaPlayer mPlayer;

    /**
     * Unlike Vitamio's VideoView, which is itself a SurfaceView, this one is a FrameLayout holding
     * a system VideoView that fills it, so it has no SurfaceView methods of its own.
     */
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new android.widget.VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * 同一个系统播放器始终交给回调同一个包装对象；重新打开视频后换成新的。
     */
    private MediaPlayer wrap(android.media.MediaPlayer mp) {
        if (mPlayer == null || mRawPlayer != mp) {
            mRawPlayer = mp;
            mPlayer = new MediaPlayer(getContext(), mp);
        }
        return mPlayer;
    }

    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        mVideoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                listener.onPrepared(wrap(mp));
            }
        });
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        mVideoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(wrap(mp));
            }
        });
    }

    public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
        mVideoView.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onError(wrap(mp), what, extra);
            }
        });
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
        mVideoView.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onInfo(wrap(mp), what, extra);
            }
        });
    }

    public void setVideoPath(String path) {
        mVideoView.setVideoPath(path);
    }

    public void start() {
        mVideoView.start();
        // 播放器已经开始时，让包装对象补上暂停期间选的播放速度（对已在播放的播放器 start() 不会重来）
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void pause() {
        mVideoView.pause();
    }

    /**
     * 暂停后 start() 就能接着播；界面回到前台时系统 VideoView 会自己重新打开视频。
     * 系统的 resume() 会从头重新打开视频，所以这里不转给它。
     */
    public void resume() {
    }

    public void stopPlayback() {
        mVideoView.stopPlayback();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void seekTo(long msec) {
        mVideoView.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public long getDuration() {
        return mVideoView.getDuration();
    }
}
