/*
 * Plays one audio source at a time through a static Vitamio MediaPlayer and pauses other music
 * with transient audio focus. playMusic fetches the AudioManager, requests focus only when music
 * is already active, releases any earlier player, and then prepares a new one that starts itself
 * in onPrepared. Focus is given up when playback completes or when setup throws. The focus
 * listener ignores every change.
 */
package com.sysavan.zhikeielts.manager;

import android.content.Context;
import android.media.AudioManager;

import com.sysavan.zhikeielts.utils.LogUtils;

import io.vov.vitamio.MediaPlayer;

public class MediaPlayerManager {

    private static MediaPlayer mediaPlayer;
    private static android.media.AudioManager audioManager;


    /**
     * The same listener instance is passed to requestAudioFocus and abandonAudioFocus, and the
     * platform uses it to match the release to the request.
     */
    private static android.media.AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new android.media.AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };

    private static void initAudioManager(Context context) {
        audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * initAudioManager runs first, so context must be non-null. Any exception during setup is
     * logged and audio focus is given back.
     */
    public static void playMusic(Context context, String dataSource) {
        try {
            initAudioManager(context);
            stopOthersMusic();
            // Releasing the earlier player stops its playback, so only the sound from the latest
            // call to this class keeps playing.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer(context);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    startOtherMusice();
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(final MediaPlayer mp, int what, int extra) {
                    // 音轨初始化信息，重新初始化音轨
                    if (what == 704) {
                        mp.audioInitedOk(mp.audioTrackInit());
                    }
                    // Returning true marks every info event as handled.
                    return true;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setPlaybackSpeed(1.0f);
            // Playback starts from the onPrepared listener, not directly after this call.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            startOtherMusice();
        }
    }

    private static void startOtherMusice() {
        // The null check covers a failure before the AudioManager was ever fetched.
        if (audioManager != null)
            audioManager.abandonAudioFocus(audioFocusChangeListener);
    }

    private static void stopOthersMusic() {
        // Focus is requested only while other music is playing. The result is only logged, and
        // playback continues either way.
        boolean isMusicActive = audioManager.isMusicActive();
        if (isMusicActive) {
            // 请求临时音频焦点，暂停其他音乐
            int requestResult = audioManager.requestAudioFocus(
                    audioFocusChangeListener,
                    android.media.AudioManager.STREAM_MUSIC,
                    android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (requestResult == android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LogUtils.i("requestAudioFocus successfully.");
            } else {
                LogUtils.e("requestAudioFocus failed.");
            }
        }
    }
}
