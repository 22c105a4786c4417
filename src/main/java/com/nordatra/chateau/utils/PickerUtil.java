/*
 * Shows pickers from the pickerview library for one column, two columns or a date, all styled with
 * the same title size and color. Each selection is written into the given TextView and then handed
 * to the optional OnPickerSelectListener. The listener field is read when the user confirms, so a
 * listener set after a picker opens still receives that picker's result. Items are turned into
 * text with Formats.toStr, so the lists may hold any objects.
 */
package com.nordatra.chateau.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.nordatra.chateau.R;

import java.util.Date;
import java.util.List;

public class PickerUtil {

    private Context context;

    public PickerUtil(Context context){
        this.context = context;
    }

    /**
     * This listener is shared by every picker shown through this instance. When it is null,
     * selections only update the TextView.
     */
    private OnPickerSelectListener onPickerSelectListener;

    /**
     * 显示选择器
     *
     * @param title
     * @param list
     * @param tv
     */
    public void showPicker(String title, final List list, final TextView tv){
        // Delegates with select 0, which skips preselection.
        showPicker(title, list, tv, 0);
    }

    /**
     * 显示选择器
     *
     * @param title
     * @param list
     * @param tv
     * @param select
     */
    public void showPicker(String title, final List list, final TextView tv, int select){
        final int[] position = new int[1];
        OptionsPickerView<Object> pv = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int positionOption, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (positionOption >= list.size())
                    return;
                String selected = Formats.toStr(list.get(positionOption));
                tv.setText(selected);
                position[0] = positionOption;

                if (onPickerSelectListener != null){
                    onPickerSelectListener.onSelect(selected);
                }
            }
        })
                .setSubCalSize(14)
                .setTitleText(title)
                .setTitleColor(ColorResUtil.getColor(context, R.color.brown_main))
                .build();

        // Index 0 is never passed on, so preselecting the first item relies on the picker's
        // default.
        if (select != 0)
            pv.setSelectOptions(select);
        pv.setPicker(list);
        pv.show();
    }

    /**
     * 显示双列选择器
     *
     * @param title
     * @param list1
     * @param list2
     * @param tv
     */
    public void showPicker(String title, final List list1, final List list2, final TextView tv){
        showPicker(title, list1, list2, tv, 0, 0);
    }

    /**
     * 显示双列选择器
     *
     * @param title
     * @param list1
     * @param list2
     * @param tv
     * @param select1
     * @param select2
     */
    public void showPicker(String title, final List list1, final List list2, final TextView tv, int select1, int select2){

        OptionsPickerView<Object> pv = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int positionOption, int position2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (positionOption >= list1.size())
                    return;
                if (position2 >= list2.size())
                    return;
                // Both columns are joined without a separator, so A and 1 give A1.
                String selected = String.format("%s%s", Formats.toStr(list1.get(positionOption)), Formats.toStr(list2.get(position2)));
                tv.setText(selected);

                if (onPickerSelectListener != null){
                    onPickerSelectListener.onSelect(selected);
                }
            }
        })
                .setSubCalSize(14)
                .setTitleText(title)
                .setTitleColor(ColorResUtil.getColor(context, R.color.brown_main))
                .build();

        // Preselection needs both indexes to be non-zero; a pair such as (0, 3) is ignored and the
        // default is shown.
        if (select1 != 0 && select2 != 0)
            pv.setSelectOptions(select1, select2);

        // The two columns are independent lists, and null leaves out a third column.
        pv.setNPicker(list1, list2, null);
        pv.show();
    }


    /**
     * 显示时间选择器 年月日
     */
    public void showTimePicker(String title, final TextView tv){
        TimePickerView pv = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The date text comes from DateUtil.format, and the listener receives the same
                // value.
                String selected = DateUtil.format(date);
                tv.setText(selected);
                if (onPickerSelectListener != null){
                    onPickerSelectListener.onSelect(selected);
                }
            }
        })
                .setSubCalSize(14)
                .setTitleText(title)
                .setTitleColor(ColorResUtil.getColor(context, R.color.brown_main))
                .build();
        pv.show();
    }

    public void setOnPickerSelectListener(OnPickerSelectListener onPickerSelectListener) {
        this.onPickerSelectListener = onPickerSelectListener;
    }

    /**
     * Called with the same text that was written into the TextView.
     */
    public interface OnPickerSelectListener {
        void onSelect(String selected);
    }
}
