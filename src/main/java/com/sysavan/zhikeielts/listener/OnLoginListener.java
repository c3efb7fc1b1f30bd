/*
 * Callback with loginSuccess and loginFail notifications, both without data.
 */
package com.sysavan.zhikeielts.listener;

public interface OnLoginListener {
    void loginSuccess();

    void loginFail();
}
