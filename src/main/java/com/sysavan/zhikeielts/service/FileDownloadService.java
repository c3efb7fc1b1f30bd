/*
 * Bound service for queuing question downloads: onBind returns a DownloadBinder, getHandler
 * creates a DownloadHandler, and download adds the QuestionData to the shared FileDownloadManager.
 */
package com.sysavan.zhikeielts.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.sysavan.zhikeielts.bean.listening.QuestionData;
import com.sysavan.zhikeielts.manager.FileDownloadManager;

/**
 * 下载文件的服务
 */
public class FileDownloadService extends Service {

    private FileDownloadManager mDownloadManager;
    private DownloadBinder mDownloadBinder = new DownloadBinder();

    /**
     * 客户端可以通过 Binder 获取 DownloadHandler
     */
    public class DownloadBinder extends Binder {
        /**
         * The binder's constructor sets mDownloadManager, so the manager is ready as soon as the
         * service builds its binder.
         */
        private DownloadBinder() {
            mDownloadManager = FileDownloadManager.getInstance();
        }
        public DownloadHandler getHandler() {
            return new DownloadHandler();
        }
    }
    /**
     * 通过先 getHandler 再调用 DownloadHandler 的 download 来添加文件到下载队列
     */
    public class DownloadHandler {
        public void download(QuestionData questionData) {
            mDownloadManager.addDownlodFile(questionData);
        }
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance.
        if (mDownloadBinder == null) {
            mDownloadBinder = new DownloadBinder();
        }
        return mDownloadBinder;
    }
}
