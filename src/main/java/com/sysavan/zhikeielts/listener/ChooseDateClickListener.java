/*
 * Callback that receives either a date string through addData or an error string through loadFail.
 */
package com.sysavan.zhikeielts.listener;

/**
 * 选择考试日期
 */

public interface ChooseDateClickListener {

    void addData(String date);

    void loadFail(String err);
}
