/*
 * Wraps UserAudioData under a public data field, with no getters and no status code.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 口语录音列表（我的录音、典型录音）。
 */
public class UserAudioInfo implements Serializable {

    public UserAudioData data;
}
