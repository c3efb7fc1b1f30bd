/*
 * A popup for choosing a booking date and time. It inflates its layout, limits the date picker to
 * dates from now on, and sets the time picker to 24-hour mode. Confirm formats the picker values
 * and passes the text to the ChooseDateClickListener before dismissing.
 */
package com.sysavan.zhikeielts.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.listener.ChooseDateClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择预约时间的底部弹窗：日期(从今天开始)和24小时制时间，确定后以"yyyy.MM.dd  HH:mm"
 * 的文字回调addData，取消或点外面关闭时不回调。
 */
public class ChooseLearnPopupWindow extends PopupWindow {

    /**
     * 与预约页初始显示的格式一致(日期和时间之间两个空格)
     */
    private static final String DATE_FORMAT = "yyyy.MM.dd  HH:mm";

    private DatePicker datePicker;
    private TimePicker timePicker;
    private ChooseDateClickListener mListener;

    public ChooseLearnPopupWindow(Context context, ChooseDateClickListener listener) {
        super(context);
        this.mListener = listener;
        View rootView = LayoutInflater.from(context).inflate(R.layout.pop_choose_learn_layout, null);
        datePicker = (DatePicker) rootView.findViewById(R.id.dp_choose_learn_date);
        timePicker = (TimePicker) rootView.findViewById(R.id.tp_choose_learn_time);
        timePicker.setIs24HourView(true);
        // 只能预约今天及以后的日期
        datePicker.setMinDate(System.currentTimeMillis() - 1000);

        rootView.findViewById(R.id.tv_choose_learn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.tv_choose_learn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener just closes the popup without reporting anything.
                if (mListener != null) {
                    mListener.addData(getChosenTime());
                }
                dismiss();
            }
        });

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable and a non-null background lets a touch outside
        // the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * 选中的日期和时间，例如"2017.03.08  14:30"
     */
    @SuppressWarnings("deprecation")
    private String getChosenTime() {
        Calendar calendar = Calendar.getInstance();
        // DatePicker months are 0-based like Calendar months, so getMonth passes straight through.
        // Seconds are set to 0, but milliseconds keep their current value, which the format drops.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        // The pattern has no month or day names, so the default locale affects at most which
        // digits are used.
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(calendar.getTime());
    }
}
