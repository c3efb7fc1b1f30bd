/*
 * Holds an extra listening material: text, an audio reference, and the audio's start and end times
 * as strings. The fields are public and also have accessors, and the no-argument constructor
 * leaves all four null.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

public class MoreMaterial implements Serializable {
    public String text;
    /**
     * Start and end times are strings, so any numeric use must parse them, and nothing here checks
     * that start comes before end.
     */
    public String audioStartTime;
    public String audioEndTime;
    public String audio;

    public MoreMaterial() {

    }

    public String getText() {

        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAudioStartTime() {
        return audioStartTime;
    }

    public void setAudioStartTime(String audioStartTime) {
        this.audioStartTime = audioStartTime;
    }

    public String getAudioEndTime() {
        return audioEndTime;
    }

    public void setAudioEndTime(String audioEndTime) {
        this.audioEndTime = audioEndTime;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
