/*
 * Shows a full-screen popup with three date-range choices, records the pick in type and in the
 * static isLoad flag, then closes. initViews inflates the layout and configures the window, and
 * setListener then attaches the handlers. That order matters because setListener uses the buttons
 * that initViews finds. A tap on the empty area closes the window without a new choice and clears
 * isLoad.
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

public class PracticeHistoryDatePopwindow extends PopupWindow {

    private RadioButton tvDateToday;
    private RadioButton tvDateWeek;
    private RadioButton tvDateMonth;
    /**
     * Static, so one value is shared by every instance. It is true after a range button, false
     * after a tap on the empty area, and unchanged if the window closes any other way.
     */
    public static boolean isLoad = false;

    /**
     * Holds 24 times a day count: today 1 → 24, week 7 → 168, month 30 → 720. The default equals
     * the month value.
     */
    public int type = 30 * 24;
    View viewDateEmpty;

    public PracticeHistoryDatePopwindow(Context context) {
        initViews(context);
        setListener();
    }

    void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_practicehistory_date, null);

        tvDateToday = (RadioButton) rootView.findViewById(R.id.tv_date_today);
        tvDateWeek = (RadioButton) rootView.findViewById(R.id.tv_date_week);
        tvDateMonth = (RadioButton) rootView.findViewById(R.id.tv_date_month);
        viewDateEmpty = rootView.findViewById(R.id.view_date);
        initPopWindow(rootView);
    }

    void setListener() {
        tvDateToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are written before dismiss(), so they already hold the new choice
                // when dismissal runs.
                type = 24;
                isLoad = true;
                dismiss();
            }
        });
        tvDateWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 7 * 24;
                isLoad = true;
                dismiss();
            }
        });
        tvDateMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 30 * 24;
                isLoad = true;
                dismiss();
            }
        });
        // Closes without touching type, so the previous range survives while isLoad becomes false.
        viewDateEmpty.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                isLoad = false;
                dismiss();
            }
        });
    }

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
