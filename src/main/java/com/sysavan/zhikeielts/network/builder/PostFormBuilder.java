/*
 * Collects files through addFile, and at build() turns each into a form-data part whose content
 * type is guessed from its upload filename, then POSTs the multipart body to the URL. The file
 * contents are read from disk when OkHttp writes the request body, not when the files are added.
 */
package com.sysavan.zhikeielts.network.builder;

import com.sysavan.zhikeielts.network.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 以 multipart/form-data 方式 POST 文件的构建者
 */
public class PostFormBuilder extends OkHttpRequestBuilder {

    /**
     * Kept in insertion order, so parts appear in the order addFile was called; repeated field
     * names become separate parts.
     */
    private final List<FileInput> mFiles = new ArrayList<>();

    /**
     * 添加一个文件
     *
     * @param name     表单字段名
     * @param filename 上传时使用的文件名
     * @param file     本地文件
     */
    public PostFormBuilder addFile(String name, String filename, File file) {
        mFiles.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public PostFormBuilder url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public RequestCall build() {
        // OkHttp requires at least one part, so build() with no files added fails when the body is
        // built.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (FileInput fileInput : mFiles) {
            // The type follows the upload filename, not the local file's name; "a.jpg" gives
            // image/jpeg.
            RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileInput.filename)), fileInput.file);
            bodyBuilder.addFormDataPart(fileInput.name, fileInput.filename, fileBody);
        }
        Request request = new Request.Builder()
                .url(mUrl)
                .post(bodyBuilder.build())
                .build();
        return new RequestCall(request);
    }

    /**
     * 按文件名的扩展名推断类型，推断不出时用 application/octet-stream
     */
    private static String guessMimeType(String filename) {
        // A null filename and an unknown extension both fall back to application/octet-stream.
        String contentType = null;
        if (filename != null) {
            contentType = URLConnection.getFileNameMap().getContentTypeFor(filename);
        }
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }

    private static class FileInput {
        final String name;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
