/*
 * Requests payment order information for a purchase and hands the returned string to the payment
 * view. post passes subject, body, trade number and amount as positional strings, and setData maps
 * them to request fields by index, so the two must keep the same order. getSuccess reads the
 * "response" entry and forwards it through setALiOrderInfo.
 */
package com.nordatra.chateau.presenter.alipay;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.alipay.interfaces.IAliPay;
import com.nordatra.chateau.utils.Formats;

import java.util.Map;

public class AliPayPresenter extends BasePresenter{

    private IAliPay aliPay;

    public AliPayPresenter(IAliPay aliPay) {
        super(aliPay, RequestType.ALI_PAY);
        this.aliPay = aliPay;
    }

    public void post(String subject, String body, String tradId, float amount) {
        // The float amount becomes text by concatenation, so 12.5f is sent as "12.5".
        super.postDataForString("", subject, body, tradId, amount + "");
    }

    @Override
    protected Map<String, String> setData(String singleType, Map<String, String> map, String[] infos) {
        map.put("subject", infos[0]);
        map.put("body", infos[1]);
        map.put("out_trade_no", infos[2]);
        map.put("total_amount", infos[3]);
        return map;
    }

    @Override
    protected void getSuccess(String singleType, Map<String, Object> map) throws Exception {
        String orderInfo = Formats.toStr(map.get("response"));
        aliPay.setALiOrderInfo(orderInfo);
    }
}
