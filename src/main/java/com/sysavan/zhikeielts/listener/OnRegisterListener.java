/*
 * Callback with registSuccess and registFail notifications, both without data.
 */
package com.sysavan.zhikeielts.listener;

public interface OnRegisterListener {
    void registSuccess();

    void registFail();
}
