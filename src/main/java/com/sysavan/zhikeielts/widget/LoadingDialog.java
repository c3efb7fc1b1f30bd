/*
 * Implements a loading dialog that shows a spinner layout with an optional notice line.
 * show(String) stores the text and then shows the dialog, and onCreate copies the stored text into
 * the layout. Because Dialog calls onCreate only when the dialog is first created, text passed on
 * later calls to show(String) on the same instance is not applied.
 */
package com.sysavan.zhikeielts.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;

/**
 * 功能: 自定义dialog 展示小圆圈，圈圈转呀转
 */

public class LoadingDialog extends Dialog{
    private TextView tvLoadNotice;
    private String noticeContent;

    /**
     * Both public constructors fix the style to loading_dialog, whatever themeResId is passed.
     */
    public LoadingDialog(Context context, int themeResId) {
        super(context,R.style.loading_dialog);
    }

    public LoadingDialog(Context context) {
        super(context,R.style.loading_dialog);
    }

    /**
     * This constructor passes no style, so the dialog gets the default theme.
     */
    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setContentView(R.layout.loading_dialog_layout);
        tvLoadNotice=(TextView)findViewById(R.id.tv_load_notice);

        // Null or empty text keeps the notice text that the layout defines.
        if(!TextUtils.isEmpty(noticeContent))
            tvLoadNotice.setText(noticeContent);
    }

    public void show(String text){
        noticeContent=text;
        show();
    }


    /**
     * Same as showLoading(); cancelability is not changed here.
     */
    public void showLoadingNoCancel(){
     show();
    }
    public void showLoading(){
        show();
    }

    public void disLoading(){
        dismiss();
    }
}
