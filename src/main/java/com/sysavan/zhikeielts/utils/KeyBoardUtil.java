/*
 * Shows or hides the soft keyboard through InputMethodManager; hiding works by window token, so
 * any view attached to the window can be passed.
 */
package com.sysavan.zhikeielts.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具类
 */
public class KeyBoardUtil {

    private KeyBoardUtil() {
    }

    /**
     * 让输入框获得焦点并弹出软键盘
     */
    public static void openSoftEdit(EditText editText) {
        // Making the field focusable in touch mode first lets requestFocus succeed even if the
        // layout disabled focus, so the keyboard opens for this field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 收起输入框对应的软键盘
     */
    public static void closeSoftEdit(Context context, EditText editText) {
        closeSoft(context, editText.getWindowToken());
    }

    /**
     * 按窗口 token 收起软键盘
     */
    public static void closeSoft(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard however it was opened.
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
