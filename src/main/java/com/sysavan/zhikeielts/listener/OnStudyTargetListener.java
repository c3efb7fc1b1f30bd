/*
 * Callback for a commit: commitSuccess carries no data and commitFail carries a DataDataBean.
 */
package com.sysavan.zhikeielts.listener;

import com.sysavan.zhikeielts.bean.DataDataBean;

/**
 * 提交学习目标回调
 */

public interface OnStudyTargetListener {

    void commitSuccess();

    void commitFail(DataDataBean data);

}
