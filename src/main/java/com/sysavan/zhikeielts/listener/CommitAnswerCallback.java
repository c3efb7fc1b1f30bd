/*
 * Callback base whose methods all do nothing, so a caller overrides only the forms it needs; one
 * success form takes the answer alone, the other also a UserAudioItem.
 */
package com.sysavan.zhikeielts.listener;

import com.sysavan.zhikeielts.bean.UserAudioItem;

/**
 * 提交答案回调
 */

public abstract class CommitAnswerCallback {

    // 这个用来显示获取的答案
    public void success(String answer) {
    }

    public void success(String answer, UserAudioItem userRoomInfo) {
    }

    public void failed(String err) {
    }
}
