/*
 * Builds a province/city/area picker wheel tied to a TextView. init stores the activity, creates
 * the wheel, and sets a change listener that joins the three names into address and shows it in
 * the TextView. It then loads the region data from the address.txt asset. getAddress returns null
 * until the first change event.
 */
package com.nordatra.chateau.utils;

import android.app.Activity;
import android.widget.TextView;

import fule.com.mywheelview.bean.AddressDetailsEntity;
import fule.com.mywheelview.bean.AddressModel;
import fule.com.mywheelview.weight.wheel.ChooseAddressWheel;
import fule.com.mywheelview.weight.wheel.OnAddressChangeListener;

public class AddressUtil {
    private Activity activity;
    private String address;
    public ChooseAddressWheel init(Activity activity, final TextView tv){
        this.activity=activity;
        ChooseAddressWheel wheel=initWheel(tv);
        initData(wheel);
        return wheel;
    }

    public String getAddress(){
        return address;
    }

    private ChooseAddressWheel initWheel(final TextView tv){
        ChooseAddressWheel wheel=new ChooseAddressWheel(activity);
        wheel.setOnAddressChangeListener(new OnAddressChangeListener() {
            @Override
            public void onAddressChange(String province, String city, String area) {
                // Names are joined with no separator, so province A, city B and area C give "ABC".
                address=province+city+area;
                tv.setText(address);
            }
        });
        return wheel;
    }

    /**
     * 初始化省市区的地址
     */
    private void initData(ChooseAddressWheel wheel) {
        if (wheel == null) return;
        // Reads the activity field, which init sets before it calls initWheel and initData.
        AddressModel dataBean = GsonUtil.parseJson(SomeonesUtils.readAsset(this.activity,"address.txt"),AddressModel.class);

        if (dataBean == null) return;
        AddressDetailsEntity result = dataBean.Result;
        if (result == null) return;
        // A missing level anywhere in the parsed data leaves the wheel without data and reports no
        // error.
        if (result.ProvinceItems == null || result.ProvinceItems.Province == null) return;
        wheel.setProvince(result.ProvinceItems.Province);

        // The default selection comes from the same parsed result as the province list.
        wheel.defaultValue(result.Province, result.City, result.Area);

    }

}
