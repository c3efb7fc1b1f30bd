// Stand-in for the xUtils library: HttpUtils download, handed on to OkHttp 3.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The file is really written to the target path; progress and the result are posted to the main
 * thread.
 */
public class HttpUtils {
    private static final long PROGRESS_INTERVAL_MS = 100;
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param autoResume 目标文件已有一部分时只请求剩下的部分（Range）；服务器不支持时重新下载整个文件
     * @param autoRename 响应头 Content-Disposition 带文件名时，下载完把文件改成这个名字（同一目录）
     */
    public void download(String url, final String target, final boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callback) {
        // Unlike the xUtils download, which returns an HttpHandler that can cancel the transfer,
        // this stub returns nothing, so a started download cannot be stopped. It also never calls
        // an onStart callback before the request.
        final File file = new File(target);
        final long existing = autoResume && file.isFile() ? file.length() : 0;
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            // 地址无效：和网络错误一样交给 onFailure
            postFailure(callback, new HttpException(e));
            return;
        }
        if (existing > 0) {
            builder.header("Range", "bytes=" + existing + "-");
        }
        mClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callback, new HttpException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    File result = save(response, file, existing, autoRename, callback);
                    postSuccess(callback, result);
                } catch (HttpException e) {
                    postFailure(callback, e);
                } catch (IOException e) {
                    postFailure(callback, new HttpException(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private File save(Response response, File file, long existing, boolean autoRename,
                      RequestCallBack<File> callback) throws IOException, HttpException {
        int code = response.code();
        // 416：请求的起点已是文件末尾，说明上次已下载完整
        if (code == 416 && existing > 0) {
            return file;
        }
        if (!response.isSuccessful()) {
            throw new HttpException(code + " " + response.message());
        }
        boolean append = existing > 0 && code == 206;
        long done = append ? existing : 0;
        long length = response.body().contentLength();
        long total = length < 0 ? -1 : done + length;

        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buf = new byte[8192];
            long lastPost = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                if (now - lastPost >= PROGRESS_INTERVAL_MS) {
                    lastPost = now;
                    postLoading(callback, total, done);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        postLoading(callback, total, done);

        if (autoRename) {
            String name = fileName(response.header("Content-Disposition"));
            if (name != null && !name.equals(file.getName())) {
                File renamed = new File(file.getParentFile(), name);
                if (file.renameTo(renamed)) {
                    return renamed;
                }
            }
        }
        return file;
    }

    private static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        Matcher m = FILE_NAME.matcher(disposition);
        if (!m.find()) {
            return null;
        }
        String name = new File(m.group(1).trim()).getName();
        return name.isEmpty() ? null : name;
    }

    private void postLoading(final RequestCallBack<File> callback, final long total, final long current) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    private void postSuccess(final RequestCallBack<File> callback, final File file) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new ResponseInfo<File>(file));
            }
        });
    }

    private void postFailure(final RequestCallBack<File> callback, final HttpException e) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e, e.getMessage());
            }
        });
    }
}
