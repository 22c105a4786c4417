// Stand-in for the mywheelview library (fule.com.mywheelview): a dialog at the bottom of the screen with
// linked province, city and district wheels; 确定 reports the chosen names.
package fule.com.mywheelview.weight.wheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import fule.com.mywheelview.bean.AddressDetailsEntity.CityEntity;
import fule.com.mywheelview.bean.AddressDetailsEntity.ProvinceEntity;

public class ChooseAddressWheel {

    private final Activity activity;
    private OnAddressChangeListener listener;
    private List<ProvinceEntity> provinces = new ArrayList<>();
    private String province, city, area;

    public ChooseAddressWheel(Activity activity) {
        this.activity = activity;
    }

    public void setOnAddressChangeListener(OnAddressChangeListener listener) {
        this.listener = listener;
    }

    public void setProvince(List<ProvinceEntity> provinces) {
        this.provinces = provinces;
    }

    /**
     * The names the wheels start at; the last confirmed choice replaces them.
     */
    public void defaultValue(String province, String city, String area) {
        this.province = province;
        this.city = city;
        this.area = area;
    }

    /**
     * The anchor is ignored and an AlertDialog is used, while the library shows a popup window at
     * the bottom, placed against the anchor.
     */
    public void show(View anchor) {
        if (provinces == null || provinces.isEmpty()) return;
        LinearLayout row = new LinearLayout(activity);
        final NumberPicker provinceWheel = addWheel(row);
        final NumberPicker cityWheel = addWheel(row);
        final NumberPicker areaWheel = addWheel(row);

        List<String> provinceNames = new ArrayList<>();
        for (ProvinceEntity p : provinces) provinceNames.add(p.Name);
        fill(provinceWheel, provinceNames, province);
        fill(cityWheel, cityNames(provinceWheel.getValue()), city);
        fill(areaWheel, areaNames(provinceWheel.getValue(), cityWheel.getValue()), area);

        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(cityWheel, cityNames(newVal), null);
                fill(areaWheel, areaNames(newVal, 0), null);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(areaWheel, areaNames(provinceWheel.getValue(), newVal), null);
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Names come from the tree, so the three always belong together
                        int provinceIndex = provinceWheel.getValue();
                        List<String> cities = cityNames(provinceIndex);
                        int cityIndex = Math.min(cityWheel.getValue(), Math.max(0, cities.size() - 1));
                        List<String> areas = areaNames(provinceIndex, cityIndex);
                        province = provinces.get(provinceIndex).Name;
                        city = cities.isEmpty() ? "" : cities.get(cityIndex);
                        area = areas.isEmpty() ? "" : areas.get(Math.min(areaWheel.getValue(), areas.size() - 1));
                        if (listener != null) listener.onAddressChange(province, city, area);
                    }
                })
                .create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private List<String> cityNames(int provinceIndex) {
        List<String> names = new ArrayList<>();
        List<CityEntity> cities = provinces.get(provinceIndex).City;
        if (cities != null) {
            for (CityEntity c : cities) names.add(c.Name);
        }
        return names;
    }

    private List<String> areaNames(int provinceIndex, int cityIndex) {
        List<CityEntity> cities = provinces.get(provinceIndex).City;
        if (cities == null || cityIndex >= cities.size() || cities.get(cityIndex).Area == null) {
            return new ArrayList<>();
        }
        return cities.get(cityIndex).Area;
    }

    private NumberPicker addWheel(LinearLayout row) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Puts the names on the wheel (one empty entry when there are none) and selects the given name, or the first.
     */
    private static void fill(NumberPicker wheel, List<String> names, String selected) {
        String[] values = names.isEmpty() ? new String[]{""} : names.toArray(new String[0]);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(Math.max(0, names.indexOf(selected)));
    }
}
