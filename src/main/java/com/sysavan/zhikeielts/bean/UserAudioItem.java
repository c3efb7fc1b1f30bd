/*
 * One recorded answer, with its question, update time, JSON content, correction, star info and
 * user, all held in public fields.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 一条口语录音作答。content 是 AnswerReportDetail 的 JSON。
 */
public class UserAudioItem implements Serializable {

    public String id;
    public String answerPaperId;
    public String questionId;
    public String questionName;
    public String updateTime;
    public String content;
    /**
     * 作答类型，口语练习页只显示 2
     */
    public int type;
    public UserAudioMacCorrection machineCorrection;
    public UserAudioStarInfo starInfo;
    public UserAvatarNickname user;
    /**
     * 点评是否展开，客户端状态
     */
    public boolean isShowCommit = true;

    /**
     * The no-argument constructor leaves every field at its default, except that isShowCommit is
     * true from its initializer.
     */
    public UserAudioItem() {
    }

    /**
     * Sets every field except type and isShowCommit. For example, an item built this way has type
     * 0 and isShowCommit true until they are assigned.
     */
    public UserAudioItem(String id, String answerPaperId, String questionId, String questionName, String updateTime,
                         String content, UserAudioMacCorrection machineCorrection, UserAudioStarInfo starInfo,
                         UserAvatarNickname user) {
        this.id = id;
        this.answerPaperId = answerPaperId;
        this.questionId = questionId;
        this.questionName = questionName;
        this.updateTime = updateTime;
        this.content = content;
        this.machineCorrection = machineCorrection;
        this.starInfo = starInfo;
        this.user = user;
    }
}
