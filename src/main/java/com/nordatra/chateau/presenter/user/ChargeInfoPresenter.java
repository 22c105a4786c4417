/*
 * Fetches the data for the balance-charge screen and creates charge orders, passing the parsed
 * results to the view. chargeInfo sends only login info, while charge also sends the amount.
 */
package com.nordatra.chateau.presenter.user;

import android.text.TextUtils;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.user.interfaces.IChargeInfo;

import java.util.Map;

import static com.nordatra.chateau.utils.Formats.toFloat;
import static com.nordatra.chateau.utils.Formats.toInt;
import static com.nordatra.chateau.utils.Formats.toStr;

public class ChargeInfoPresenter extends BasePresenter {
    private IChargeInfo view;
    public final String CHARGE_INFO = "chargeInfo";
    public final String CHARGE = "charge";

    public ChargeInfoPresenter(IChargeInfo view) {
        super(view, RequestType.USER);
        this.view = view;
    }

    @Override
    protected Map<String, String> setData(String method, Map<String, String> data, String[] params) {
        if (!view.isLogin()) return null;
        Map<String, String> map = getLoginInfo(data);
        // params[0] is the amount as a string, and it is read only for charge.
        if (TextUtils.equals(method, CHARGE)) {
            map.put("amount", params[0]);
        }
        return map;
    }

    @Override
    protected void getSuccess(String method, Map<String, Object> map) throws Exception {
        switch (method) {
            case CHARGE_INFO:
                float amount = toFloat(map.get("charge_amount"));
                // Only a pay_password value of 1 counts as having a password; 0 or any other value
                // gives false.
                boolean hasPW = toInt(map.get("pay_password")) == 1;
                view.setChargeInfo(amount, hasPW);
                break;
            case CHARGE:
                // The order_num returned by a charge is handed to the view as the order id.
                String id = toStr(map.get("order_num"));
                view.setOrder(id);
                break;
        }

    }
}
