/*
 * Requests WeChat Pay parameters for an order through BasePresenter and hands the parsed values to
 * an IWXPay view. post packs the order id, price and type into the outData array, setData maps
 * that array onto request parameters by position, and getSuccess reads the JSON nested under the
 * response key.
 */
package com.nordatra.chateau.presenter.wx;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.utils.JsonUtils;

import java.util.Map;

public class WXPayPresenter extends BasePresenter {
    private IWXPay view;

    public WXPayPresenter(IWXPay view){
        super(view, RequestType.WX_PAY);
        this.view=view;
    }

    public void post(String orderId,float totalPrice,int type){
        // The order of these three values fixes outData[0..2] in setData. The price is sent as
        // float text, so 12.5f goes out as total_fee "12.5".
        super.postDataForString("",orderId,""+totalPrice,""+type);
    }

    @Override
    protected Map<String, String> setData(String requestType, Map<String, String> params, String[] outData) {
        params.put("body","微信支付");
        params.put("out_trade_no",outData[0]);
        params.put("total_fee",outData[1]);
        params.put("attach",outData[2]);
        return params;
    }

    @Override
    protected void getSuccess(String requestType, Map<String, Object> result) throws Exception {
        // The payload is JSON text stored inside the response field, so it is parsed again from
        // that string before the keys are read.
        Map<String,Object> jsonMap= JsonUtils.jsonToMap(Formats.toStr(result.get("response")));
        String partnerId=Formats.toStr(jsonMap.get("partnerid"));
        String prepayId=Formats.toStr(jsonMap.get("prepayid"));
        String nonceStr=Formats.toStr(jsonMap.get("noncestr"));
        String timeStamp=Formats.toStr(jsonMap.get("timestamp"));
        String sign=Formats.toStr(jsonMap.get("sign"));
        view.setWXPayArgs(partnerId,prepayId,nonceStr,timeStamp,sign);
    }
}
