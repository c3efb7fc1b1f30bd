/*
 * Adapter with empty bodies for all three TextWatcher callbacks, so a subclass overrides only the
 * one it needs, such as afterTextChanged. It is abstract even though none of its methods is.
 */
package com.sysavan.zhikeielts.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入监听的空实现，只需覆写用到的回调
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
