/*
 * Shows a full-screen popup of four subject choices and stores the pick as a code string in type,
 * along with the static isLoad flag, then closes. initViews inflates the layout, finds the buttons
 * and configures the window. setListener must run after it, because it attaches handlers to those
 * buttons. A tap on the empty area dismisses the window and clears isLoad without changing type.
 */
package com.sysavan.zhikeielts.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.listener.OnClickListener;

public class PracticeHistorySubjectPopwindow extends PopupWindow {

    private RadioButton listenerRb;
    private RadioButton readRb;
    private RadioButton mouthRb;
    private RadioButton writeRb;
    /**
     * Static, so every instance reads and writes the same flag. Each subject button sets it to
     * true, and the empty area sets it to false.
     */
    public static boolean isLoad = false;

    /**
     * The default equals the value that listenerRb writes, so an untouched window and that button
     * give the same result.
     */
    public String type = "5,6,8";
    View viewSubjectEmpty;

    public PracticeHistorySubjectPopwindow(Context context) {
        initViews(context);
        setListener();
    }

    void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_practicehistory_subject, null);

        listenerRb = (RadioButton) rootView.findViewById(R.id.listener_rb);
        readRb = (RadioButton) rootView.findViewById(R.id.read_rb);
        mouthRb = (RadioButton) rootView.findViewById(R.id.mouth_rb);
        writeRb = (RadioButton) rootView.findViewById(R.id.write_rb);
        viewSubjectEmpty = rootView.findViewById(R.id.view_subject);

        initPopWindow(rootView);
    }

    void setListener() {
        // Each button overwrites type with its own code ("5,6,8", "5", "6" or "8") and sets isLoad
        // before calling dismiss(), so both fields are already current when dismissal runs.
        listenerRb.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                type = "5,6,8";
                isLoad = true;
                dismiss();
            }
        });
        readRb.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                type = "5";
                isLoad = true;
                dismiss();
            }
        });
        mouthRb.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                type = "6";
                isLoad = true;
                dismiss();
            }
        });
        writeRb.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                type = "8";
                isLoad = true;
                dismiss();
            }
        });
        // Closes without touching type, so the previous subject choice survives while isLoad
        // becomes false.
        viewSubjectEmpty.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                isLoad = false;
                dismiss();
            }
        });
    }

    /**
     * Full-screen size lets the empty view cover the area around the choices, and focusable lets
     * the window receive input while it is shown.
     */
    void initPopWindow(View view) {
        this.setContentView(view);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.animation);
        ColorDrawable dw = new ColorDrawable(0x50000000);
        this.setBackgroundDrawable(dw);
    }

}
