package com.sysavan.zhikeielts.activity.base;

/**
 * 自己加载数据的页面：打开时显示加载中，数据到了由子类调用 goneLoading()，
 * 失败时调用 showNetError() / showNoData()，重试走 refreshData()。
 */
public abstract class BaseLoadActivity extends BaseActivity {
}
