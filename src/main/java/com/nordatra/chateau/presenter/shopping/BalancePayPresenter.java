/*
 * Pays for an order from the account balance and tells the confirm screen whether it worked. pay
 * sends the trade number, amount, full-payment flag and password under selfPay, and setData puts
 * them by position into request fields beside the login info. balancePayOK receives true from
 * getSuccess and false from each of the failure, error and exception callbacks.
 */
package com.nordatra.chateau.presenter.shopping;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.view.mall.OrderConfirmActivity;

import java.util.Map;

public class BalancePayPresenter extends BasePresenter {
    private OrderConfirmActivity view;

    public BalancePayPresenter(OrderConfirmActivity view) {
        super(view, RequestType.SHOPPING);
        this.view = view;
    }

    public void pay(String out_trade_no, float amount, boolean isAllpay, String password) {
        String SELF_PAY = "selfPay";
        // The amount is sent as total_fee, so 88.0f becomes "88.0"; isAllpay becomes "1" or "0".
        postData(SELF_PAY, out_trade_no, amount + "", isAllpay ? "1" : "0", password);
    }

    @Override
    protected Map<String, String> setData(String requestType, Map<String, String> map, String[] params) {
        if (!view.isLogin()) {
            return null;
        }

        Map<String, String> param = getLoginInfo(map);
        param.put("out_trade_no", params[0]);
        param.put("total_fee", params[1]);
        param.put("is_allpay", params[2]);
        param.put("password", params[3]);
        return param;
    }


    @Override
    protected void getSuccess(String requestType, Map<String, Object> map) throws Exception {
        view.balancePayOK(true);
    }

    @Override
    public void onRequestFailed(String requestType, Map<String, Object> map) {
        super.onRequestFailed(requestType, map);
        // The base handling runs first, then the screen is told the payment did not go through.
        view.balancePayOK(false);
    }

    @Override
    public void onRequestException(String requestType, String msg) {
        super.onRequestException(requestType, msg);
        view.balancePayOK(false);
    }

    @Override
    public void onRequestError(String requestType, String msg) {
        super.onRequestError(requestType, msg);
        view.balancePayOK(false);
    }
}
