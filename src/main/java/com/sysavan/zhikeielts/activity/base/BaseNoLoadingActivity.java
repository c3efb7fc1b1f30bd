/*
 * Hides the loading view that BaseActivity shows during creation, so the layout is visible at
 * once; refreshData does nothing because there is no load to repeat.
 */
package com.sysavan.zhikeielts.activity.base;

import android.os.Bundle;

/**
 * 不需要加载状态的页面：内容直接显示，没有重新加载。
 */
public abstract class BaseNoLoadingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneLoading();
    }

    @Override
    public void refreshData() {
    }
}
