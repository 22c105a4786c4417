// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): up to three independent wheels of
// items (shown by toString); 确定 reports the chosen indexes.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final int titleColor;
    private final int buttonSize;
    private List<T> options1, options2, options3;
    private int selected1, selected2;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int titleColor, int buttonSize) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.titleColor = titleColor;
        this.buttonSize = buttonSize;
    }

    public void setSelectOptions(int option1) {
        selected1 = option1;
    }

    public void setSelectOptions(int option1, int option2) {
        selected1 = option1;
        selected2 = option2;
    }

    public void setPicker(List<T> options) {
        setNPicker(options, null, null);
    }

    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void show() {
        final LinearLayout row = new LinearLayout(context);
        final NumberPicker wheel1 = PickerDialog.addWheel(row, options1, selected1);
        final NumberPicker wheel2 = PickerDialog.addWheel(row, options2, selected2);
        // The third wheel always starts on its first item, because this stub has no
        // setSelectOptions taking three indexes, unlike the library.
        final NumberPicker wheel3 = PickerDialog.addWheel(row, options3, 0);
        PickerDialog.show(context, title, titleColor, buttonSize, row, new Runnable() {
            @Override
            public void run() {
                listener.onOptionsSelect(valueOf(wheel1), valueOf(wheel2), valueOf(wheel3), row);
            }
        });
    }

    private static int valueOf(NumberPicker wheel) {
        return wheel == null ? 0 : wheel.getValue();
    }
}
