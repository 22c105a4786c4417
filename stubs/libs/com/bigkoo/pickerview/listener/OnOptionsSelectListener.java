// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): told the chosen index of each
// column when 确定 is pressed.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
