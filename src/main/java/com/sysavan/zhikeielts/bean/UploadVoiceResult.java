/*
 * Has a single public field that holds the address returned after a voice upload.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 录音上传结果：完整的文件地址。
 */
public class UploadVoiceResult implements Serializable {

    public String filePath;
}
