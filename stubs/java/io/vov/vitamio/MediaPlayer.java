// Stand-in for the Vitamio player library: MediaPlayer, handed on to android.media.MediaPlayer.
package io.vov.vitamio;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.IOException;

/**
 * Positions are long milliseconds; playback speed goes through PlaybackParams where the platform
 * has them.
 */
public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    private final android.media.MediaPlayer mPlayer;
    private float mSpeed = 1.0f;

    public MediaPlayer(Context context) {
        this(context, new android.media.MediaPlayer());
    }

    /**
     * 包装一个已有的系统播放器（VideoView 用它把自己的播放器交给回调）。
     */
    public MediaPlayer(Context context, android.media.MediaPlayer player) {
        mPlayer = player;
    }

    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    public void prepare() throws IOException {
        mPlayer.prepare();
    }

    public void start() {
        mPlayer.start();
        if (mPlayer.isPlaying()) {
            applySpeed();
        }
    }

    public void pause() {
        mPlayer.pause();
    }

    public void stop() {
        mPlayer.stop();
    }

    public void reset() {
        mPlayer.reset();
    }

    public void release() {
        mPlayer.release();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void seekTo(long msec) {
        mPlayer.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    /**
     * 正在播放时立即生效；否则记下，在 start() 时生效（系统播放器在暂停时设速度会直接开始播放）。
     */
    public void setPlaybackSpeed(float speed) {
        mSpeed = speed;
        if (mPlayer.isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        // Below Android M this stub drops the chosen speed, so playback stays at normal speed,
        // whereas Vitamio's own player changes speed on any Android version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        }
    }

    /**
     * Vitamio 用信息码 704 让应用建立自己的音轨；系统播放器自带音轨，不会发这个信息码，所以这里无事可做。
     */
    public int audioTrackInit() {
        return 0;
    }

    public void audioInitedOk(long bufferSize) {
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                listener.onPrepared(MediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(MediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        mPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onError(MediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        mPlayer.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onInfo(MediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                listener.onSeekComplete(MediaPlayer.this);
            }
        });
    }
}
