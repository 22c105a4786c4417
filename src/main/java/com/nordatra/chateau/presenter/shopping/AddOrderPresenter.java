/*
 * Places an order from the confirm screen and reports the resulting order number back to it.
 * commit flattens fourteen values into strings for postData, and setData maps them by position
 * into request fields on top of the login info. Each of the success, failure, error and exception
 * callbacks ends in getOrderResult: the server's order_num on success and null otherwise, so the
 * screen gets an answer on each of these paths.
 */
package com.nordatra.chateau.presenter.shopping;

import android.text.TextUtils;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.mall.OrderConfirmActivity;

import java.util.Map;

public class AddOrderPresenter extends BasePresenter {
    private OrderConfirmActivity view;

    public AddOrderPresenter(OrderConfirmActivity view) {
        super(view, RequestType.SHOPPING);
        this.view = view;
    }

    public void commit(String seller_id, String product_id, String product_name, String product_photos, String price,
            String product_num, String ticket_id, float ticket_amount, float total_price, String addr_id, String message, int paid_type, boolean isAllpay, boolean isTeamshop) {
        String ADD_ORDER = "addOrder";
        // Floats and ints become text by concatenation (12.5f gives "12.5") and the two flags
        // become "1" or "0"; this argument order fixes the params indexes read in setData, so the
        // two must change together.
        postData(ADD_ORDER, seller_id, product_id, product_name, product_photos, price, product_num, ticket_id, ticket_amount + "", total_price + "", addr_id, message, paid_type + "", isAllpay ? "1" : "0", isTeamshop ? "1" : "0");
    }

    @Override
    protected Map<String, String> setData(String requestType, Map<String, String> map, String[] params) {
        if (!view.isLogin()) {
            return null;
        }
        Map<String, String> param = getLoginInfo(map);
        param.put("seller_id", params[0]);
        param.put("product_id", params[1]);
        param.put("product_name", params[2]);
        param.put("product_photos", params[3]);
        param.put("price", params[4]);
        param.put("product_num", params[5]);
        // An empty or null ticket id leaves the field out of the request rather than sending an
        // empty value.
        if (!TextUtils.isEmpty(params[6])) {
            param.put("ticket_id", params[6]);//可用优惠券
        }
        param.put("ticket_amount", params[7]);
        param.put("total_price", params[8]);
        param.put("addr_id", params[9]);
        // The buyer message is likewise sent only when it has text.
        if (!TextUtils.isEmpty(params[10])) {
            param.put("message", params[10]);//消息
        }
        param.put("paid_type", params[11]);
        // pay_source is fixed at "0" for every order placed through this presenter.
        param.put("pay_source", "0");
        param.put("is_allpay", params[12]);
        param.put("is_teamshop", params[13]);
        return param;
    }

    @Override
    protected void getSuccess(String requestType, Map<String, Object> map) throws Exception {
        // The order number from the response is passed on as text; the failure paths below pass
        // null instead.
        String order_number = Formats.toStr(map.get("order_num"));
        view.getOrderResult(order_number);
    }

    @Override
    public void onRequestFailed(String requestType, Map<String, Object> map) {
        // The base handling runs first, then the screen is told that no order was created.
        super.onRequestFailed(requestType, map);
        view.getOrderResult(null);
    }

    @Override
    public void onRequestException(String requestType, String msg) {
        super.onRequestException(requestType, msg);
        view.getOrderResult(null);
    }

    @Override
    public void onRequestError(String requestType, String msg) {
        super.onRequestError(requestType, msg);
        view.getOrderResult(null);
    }
}
