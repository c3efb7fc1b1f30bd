/*
 * Computes the app's local directories once, in init, and keeps them in static fields. Every path
 * is built from one root folder plus a fixed subfolder name, and each folder is created on disk.
 * The fields are null until init runs, so every reader, including getCommentVoiceCache, depends on
 * init having run first.
 */
package com.sysavan.zhikeielts.constant;

import android.content.Context;

import java.io.File;

/**
 * 本地文件目录。都在应用自己的文件目录下，以 "/" 结尾，应用启动时 init() 算出并建好。
 */
public class CommonConfig {

    // 听力音频 (离线音频)
    public static String DirAppCacheListen;
    // 其他用户的录音
    public static String DirAppCacheUserVoice;
    // 自己的口语录音
    public static String DirAppCacheVoice;
    // 拍照的图片
    public static String DirAppImgCache;
    // 跟读打分的录音
    public static String DirMachineUserAudio;
    // 评论里的语音
    private static String DirAppCacheCommentVoice;

    /**
     * 由 Application.onCreate 调用
     */
    public static void init(Context context) {
        // Prefers external app storage, and falls back to the internal files directory when
        // getExternalFilesDir returns null, as it does when shared storage is unavailable.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        String dirApp = root.getAbsolutePath() + "/zhikeielts/";
        DirAppCacheListen = dirApp + "listen/";
        DirAppCacheUserVoice = dirApp + "uservoice/";
        DirAppCacheVoice = dirApp + "voice/";
        DirAppImgCache = dirApp + "img/";
        DirMachineUserAudio = dirApp + "machineaudio/";
        DirAppCacheCommentVoice = dirApp + "commentvoice/";
        String[] dirs = {DirAppCacheListen, DirAppCacheUserVoice, DirAppCacheVoice, DirAppImgCache,
                DirMachineUserAudio, DirAppCacheCommentVoice};
        for (String dir : dirs) {
            // mkdirs returns false when the folder already exists. The result is ignored, so
            // calling init again does not fail.
            new File(dir).mkdirs();
        }
    }

    /**
     * 评论语音的本地保存路径，文件名由地址得出，同一地址总是同一文件
     */
    public static String getCommentVoiceCache(String url) {
        // Every character outside letters, digits, dot, underscore and hyphen becomes "_". For
        // example, "a/b:c.mp3" becomes "a_b_c.mp3".
        return DirAppCacheCommentVoice + url.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
