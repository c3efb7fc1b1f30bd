/*
 * Holds one page of UserAudioItem rows as a public list, which is null when absent.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 录音列表的一页。
 */
public class UserAudioData implements Serializable {

    public List<UserAudioItem> rows;
}
