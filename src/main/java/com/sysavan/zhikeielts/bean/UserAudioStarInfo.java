/*
 * Holds a like state and a like count for a user's audio. Both are ints, settable through either
 * constructor or the setters.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 用户音频详细信息的点赞信息
 * isClickLike
 * count
 */
public class UserAudioStarInfo implements Serializable{

    /**
     * An int rather than a boolean, and this class gives no meaning to particular values.
     */
    public int isClickLike;

    public int count;

    /**
     * Leaves both fields at their default of 0.
     */
    public UserAudioStarInfo() {}

    /**
     * Copies both arguments as given, without range checks; negative counts are accepted.
     */
    public UserAudioStarInfo(int isClickLike, int count) {
        this.isClickLike = isClickLike;
        this.count = count;
    }

    public int getIsClickLike() {
        return isClickLike;
    }

    public void setIsClickLike(int isClickLike) {
        this.isClickLike = isClickLike;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
