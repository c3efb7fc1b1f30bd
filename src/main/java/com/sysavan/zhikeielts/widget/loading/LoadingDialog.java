/*
 * Loading dialog in the loading_dialog style whose content layout holds an MProgressWheel. The
 * wheel field is only set in onCreate, which Dialog runs on the first show(). Both show methods
 * therefore call show() before spin(), and disLoading dismisses the dialog and stops the wheel.
 */
package com.sysavan.zhikeielts.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.widget.MProgressWheel;

public class LoadingDialog extends Dialog{
    private MProgressWheel mProgressWheel;
    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, R.style.loading_dialog);
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setContentView(R.layout.loading_dialog_layout);
        mProgressWheel = (MProgressWheel) findViewById(R.id.progress_wheel);
    }

    public void showLoadingNoCancel(){
        // Both show methods currently do the same thing: show, then spin.
        show();
        mProgressWheel.spin();
    }

    public void showLoading(){
        show();
        mProgressWheel.spin();
    }

    public void disLoading(){
        dismiss();
        // The wheel is still null if the dialog was never shown, because onCreate has not run yet.
        if (mProgressWheel != null)
            mProgressWheel.stopSpinning();
    }
}
