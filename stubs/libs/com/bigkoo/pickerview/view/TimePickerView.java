// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): a year-month-day picker; 确定
// reports the chosen day at 00:00.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final Context context;
    private final OnTimeSelectListener listener;
    private final String title;
    private final int titleColor;
    private final int buttonSize;

    public TimePickerView(Context context, OnTimeSelectListener listener, String title, int titleColor, int buttonSize) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.titleColor = titleColor;
        this.buttonSize = buttonSize;
    }

    public void show() {
        final DatePicker datePicker = new DatePicker(context);
        PickerDialog.show(context, title, titleColor, buttonSize, datePicker, new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                listener.onTimeSelect(calendar.getTime(), datePicker);
            }
        });
    }
}
