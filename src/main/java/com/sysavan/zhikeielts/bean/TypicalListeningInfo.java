/*
 * Pairs an audio URL string with a commit string. Both are set together at construction and can be
 * replaced later through setters.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

public class TypicalListeningInfo implements Serializable{
    /**
     * audioUrl
     * commit
     */
    public String audioUrl;
    public String commit;

    /**
     * This is the only constructor, so the class has no no-argument constructor. Every instance
     * starts with both values supplied by the caller.
     */
    public TypicalListeningInfo(String audioUrl, String commit) {
        this.audioUrl = audioUrl;
        this.commit = commit;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getCommit() {
        return commit;
    }

    public void setCommit(String commit) {
        this.commit = commit;
    }
}
