/*
 * Sends cancel and confirm-receipt requests for an order in the order list and reports each
 * outcome. setData builds the login fields plus order_id, and for cancellations a cancel_reason.
 * getSuccess passes true, and the failure, error and exception callbacks pass false, to
 * isSucResponse together with the request name, so the list can tell which action finished.
 */
package com.nordatra.chateau.presenter.shopping;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.view.my.order.OrderListFragment;

import java.util.Map;

public class OrderOprPresenter extends BasePresenter {
    public final String CANCEL_ORDER = "cancelOrder";
    public final String CONFIRM_RECEIVE = "confirmReceive";

    private OrderListFragment view;

    public OrderOprPresenter(OrderListFragment view) {
        super(view, RequestType.SHOPPING);
        this.view = view;
    }

    @Override
    protected Map<String, String> setData(String requestType, Map<String, String> map, String[] params) {
        if (!view.isLogin()) {
            return null;
        }

        Map<String, String> param = getLoginInfo(map);
        // Cancel reads two params (order id, then reason) and confirm reads one; any other request
        // name sends login fields only.
        switch (requestType) {
            case CANCEL_ORDER:
                param.put("order_id", params[0]);
                param.put("cancel_reason", params[1]);
                break;
            case CONFIRM_RECEIVE:
                param.put("order_id", params[0]);
                break;
        }
        return param;
    }

    @Override
    protected void getSuccess(String requestType, Map<String, Object> map) throws Exception {
        // The response body is not read; only the fact of success is passed on.
        view.isSucResponse(requestType,true);
    }

    @Override
    public void onRequestFailed(String requestType, Map<String, Object> map) {
        super.onRequestFailed(requestType, map);
        view.isSucResponse(requestType,false);
    }

    @Override
    public void onRequestError(String requestType, String msg) {
        super.onRequestError(requestType, msg);
        view.isSucResponse(requestType,false);
    }

    @Override
    public void onRequestException(String requestType, String msg) {
        super.onRequestException(requestType, msg);
        view.isSucResponse(requestType,false);
    }
}
