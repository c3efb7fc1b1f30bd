/*
 * Callback with success and fail notifications, both without data.
 */
package com.sysavan.zhikeielts.listener;

public interface OnCaptchaListener {
    void success();

    void fail();
}
