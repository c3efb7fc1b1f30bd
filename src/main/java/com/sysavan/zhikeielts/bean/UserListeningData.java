/*
 * Holds UserListeningItem rows plus an int count, which reads 0 if it was never set.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 旧版典型录音的一页和总数。
 */
public class UserListeningData implements Serializable {

    public int count;
    public List<UserListeningItem> rows;
}
