/*
 * Captures a playback time for one media slice, along with its subject and tag ids. setTime is the
 * only mutator, so one object can be updated as playback moves on. Unlike the other beans, it is
 * not Serializable.
 */
package com.sysavan.zhikeielts.bean.cps;

/**
 * Entity 埋点数据bean：科目视频的播放信息。
 */
public class SubjectMediaAddInfo {

    public String sliceId;
    /**
     * 播放到的时间（秒）
     */
    public long time;
    public String subjectId;
    public String tagId;

    public SubjectMediaAddInfo(String sliceId, long time, String subjectId, String tagId) {
        this.sliceId = sliceId;
        this.time = time;
        this.subjectId = subjectId;
        this.tagId = tagId;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
