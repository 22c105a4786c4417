// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): told the chosen date when 确定 is
// pressed.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
