/*
 * Describes one sub-item's answer. The constructors match the situations the item is built in:
 * empty for deserialisation, index and correct answers before the user answers, the same plus the
 * user's answer, or index, user answer and score for read-aloud items. A read-aloud item leaves
 * correctAnswer null and rightOrWrong false; audioDuration is set separately through its setter.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个小题的作答结果：题号、用户答案、正确答案、对错；口语另有录音时长，跟读另有机器评分。
 */
public class AnswerResult implements Serializable {

    public String index;
    public String userAnswer;
    public List<String> correctAnswer;
    public boolean rightOrWrong;
    /**
     * 录音时长（秒）
     */
    public int audioDuration;
    /**
     * 跟读评分
     */
    public float score;

    /**
     * Lets a JSON parser create the object before filling its fields.
     */
    public AnswerResult() {
    }

    public AnswerResult(String index, List<String> correctAnswer) {
        this.index = index;
        this.correctAnswer = correctAnswer;
    }

    public AnswerResult(String index, List<String> correctAnswer, String userAnswer) {
        this.index = index;
        this.correctAnswer = correctAnswer;
        this.userAnswer = userAnswer;
    }

    /**
     * Used for scored items; correctAnswer stays null here, so readers must allow for a missing
     * answer list.
     */
    public AnswerResult(String index, String userAnswer, float score) {
        this.index = index;
        this.userAnswer = userAnswer;
        this.score = score;
    }

    public String getIndex() {
        return index;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public List<String> getCorrectAnswer() {
        return correctAnswer;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }
}
