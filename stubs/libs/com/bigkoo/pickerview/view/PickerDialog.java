// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): the dialog both pickers open, with a
// coloured title, the given wheels and the 取消/确定 buttons.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

class PickerDialog {

    static void show(Context context, String title, int titleColor, int buttonSize, View content, final Runnable onConfirm) {
        SpannableString text = new SpannableString(title == null ? "" : title);
        text.setSpan(new ForegroundColorSpan(titleColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A platform AlertDialog holding NumberPickers or a DatePicker stands in here for the
        // library's own wheel views and its pane of 取消 and 确定 buttons.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(text)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm.run();
                    }
                })
                .show();
        if (buttonSize > 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonSize);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonSize);
        }
    }

    /**
     * Adds a wheel of the items' texts to the row, or nothing (null) when there are no items.
     */
    static NumberPicker addWheel(LinearLayout row, List<?> items, int selected) {
        if (items == null || items.isEmpty()) return null;
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        NumberPicker wheel = new NumberPicker(row.getContext());
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(selected, names.length - 1)));
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }
}
