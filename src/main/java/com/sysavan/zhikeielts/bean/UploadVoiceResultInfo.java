/*
 * Models a voice-upload reply by composition. A DataCodeMsg status sits beside an
 * UploadVoiceResult payload, and each is exposed through public fields and accessors without
 * checks.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

public class UploadVoiceResultInfo implements Serializable {
    public DataCodeMsg status;
    public UploadVoiceResult data;

    public DataCodeMsg getStatus() {
        return status;
    }

    public void setStatus(DataCodeMsg status) {
        this.status = status;
    }

    public UploadVoiceResult getData() {
        return data;
    }

    public void setData(UploadVoiceResult data) {
        this.data = data;
    }
}
