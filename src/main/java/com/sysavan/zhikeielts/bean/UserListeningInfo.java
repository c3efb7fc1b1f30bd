/*
 * Wraps UserListeningData under a public data field, with no status code.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 旧版典型录音列表。
 */
public class UserListeningInfo implements Serializable {

    public UserListeningData data;
}
