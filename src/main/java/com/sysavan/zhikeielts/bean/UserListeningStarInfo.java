/*
 * Stores a like flag and a count as two ints, with matching accessors; isClickLike is an int
 * rather than a boolean, and neither the constructor nor the setters check the range of either
 * value.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

public class UserListeningStarInfo implements Serializable {
    public int isClickLike;
    public int count;

    public UserListeningStarInfo() {
    }

    public UserListeningStarInfo(int isClickLike, int count) {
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
