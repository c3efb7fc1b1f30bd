/*
 * Scoring result with public fields. score is a float, so a value such as 6.5 keeps its fraction.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 跟读机器评分结果：分数和服务器保存的录音路径（相对 UrlConfig.MachineUserAudioHost）。
 */
public class MachineCorrectResult implements Serializable {

    public String code;
    public CorrectData data;

    public static class CorrectData implements Serializable {

        public float score;
        public String userAudio;
    }
}
