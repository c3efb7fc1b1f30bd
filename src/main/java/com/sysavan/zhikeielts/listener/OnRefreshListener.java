/*
 * Single-method callback, refreshData, with no arguments or result.
 */
package com.sysavan.zhikeielts.listener;

public interface OnRefreshListener {
    void refreshData();
}
