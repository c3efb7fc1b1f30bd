/*
 * Download callbacks keyed by an item id: the finished file, the exception on failure, or progress
 * along with the total size.
 */
package com.sysavan.zhikeielts.manager;

import java.io.File;

/**
 * 下载音频文件接口
 */

public interface FileDownloadInterface {

    void onResponse(String id, File response);

    void onError(String id, Exception e);

    void inProgress(String id, float progress, long total);
}
