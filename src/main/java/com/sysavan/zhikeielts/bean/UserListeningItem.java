/*
 * Holds one user's listening entry as a plain Serializable record: ids for the entry, answer paper
 * and question, the question name, text content and an update time, plus nested user, machine
 * correction, star and typical-info objects. Every field is public and also has a getter and
 * setter, so reading or writing either way has the same effect.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

public class UserListeningItem implements Serializable {

    public String id;
    public String answerPaperId;
    public String questionId;
    public String questionName;
    public UserAvatarNickname user;
    /**
     * Defaults to true through this initializer, and neither constructor assigns it, so every new
     * instance stays true until setShowCommit is called.
     */
    public boolean isShowCommit=true;

    public ListeningMachineCorrection getMachineCorrection() {
        return machineCorrection;
    }

    public void setMachineCorrection(ListeningMachineCorrection machineCorrection) {
        this.machineCorrection = machineCorrection;
    }

    /**
     * Declared after its accessors, which Java allows; the getter and setter above read and write
     * this same public field.
     */
    public ListeningMachineCorrection machineCorrection;
    public String content;
    public UserListeningStarInfo starInfo;
    public TypicalListeningInfo typicalInfo;
    public String updateTime;

    public UserListeningItem() {
    }

    /**
     * The parameters follow a different order from the field list: updateTime comes fifth and user
     * ninth, so positional callers must match this signature rather than the field order. Nested
     * objects are stored by reference, not copied.
     */
    public UserListeningItem(String id, String answerPaperId, String questionId, String questionName, String updateTime, String content, ListeningMachineCorrection machineCorrection, UserListeningStarInfo starInfo, UserAvatarNickname user, TypicalListeningInfo typicalInfo) {
        this.id = id;
        this.answerPaperId = answerPaperId;
        this.questionId = questionId;
        this.questionName = questionName;
        this.updateTime = updateTime;
        this.content = content;
        this.machineCorrection = machineCorrection;
        this.starInfo = starInfo;
        this.user = user;
        this.typicalInfo = typicalInfo;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserListeningStarInfo getStarInfo() {
        return starInfo;
    }

    public void setStarInfo(UserListeningStarInfo starInfo) {
        this.starInfo = starInfo;
    }

    public TypicalListeningInfo getTypicalInfo() {
        return typicalInfo;
    }

    public void setTypicalInfo(TypicalListeningInfo typicalInfo) {
        this.typicalInfo = typicalInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswerPaperId() {
        return answerPaperId;
    }

    public void setAnswerPaperId(String answerPaperId) {
        this.answerPaperId = answerPaperId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public UserAvatarNickname getUser() {
        return user;
    }

    public void setUser(UserAvatarNickname user) {
        this.user = user;
    }

    public boolean isShowCommit() {
        return isShowCommit;
    }

    public void setShowCommit(boolean showCommit) {
        isShowCommit = showCommit;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
