/*
 * Streams a response body into a file. parseNetworkResponse creates the target directory when
 * needed, copies the body in 8 KB chunks, posts a progress update to the main thread after each
 * chunk and returns the finished file. Both streams are closed in finally whether the copy
 * succeeds or throws, and any exception still propagates to the caller.
 */
package com.sysavan.zhikeielts.network.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把响应体写入 destFileDir/destFileName（目录不存在时先创建，已有文件会被覆盖），
 * 写入过程中在主线程回调 inProgress，写完后 onResponse 收到该文件。
 * 下载失败时已写入的部分文件保留在原处，由调用方删除。
 */
public abstract class FileCallBack extends Callback<File> {
    private static final int BUFFER_SIZE = 8192;

    private final String mDestFileDir;
    private final String mDestFileName;
    /**
     * Bound to the main looper, so progress callbacks run on the UI thread whatever thread parses
     * the response.
     */
    private final Handler mMainHandler;

    public FileCallBack(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 下载进度，在主线程回调
     *
     * @param progress 已下载的比例，0 到 1；服务器未给出长度时为 0
     * @param total    文件总长度（字节），未知时为 -1
     */
    public abstract void inProgress(float progress, long total);

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        ResponseBody body = response.body();
        // OkHttp reports -1 here when the server sends no length.
        final long total = body.contentLength();
        File dir = new File(mDestFileDir);
        if (!dir.exists()) {
            // The mkdirs result is not checked; if it fails, opening the output stream below
            // throws instead.
            dir.mkdirs();
        }
        File file = new File(dir, mDestFileName);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = body.byteStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[BUFFER_SIZE];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Fraction done: 4096 of 8192 bytes gives 0.5; an unknown total of -1 keeps it at
                // 0.
                final float progress = total > 0 ? sum * 1.0f / total : 0f;
                // One post per chunk. The values are copied into finals, so each runnable reports
                // the state at its own chunk.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total);
                    }
                });
            }
            fos.flush();
            return file;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
