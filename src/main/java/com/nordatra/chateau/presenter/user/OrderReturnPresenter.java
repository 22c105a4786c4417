/*
 * Submits a refund or return request for one order and reports the outcome as a boolean through
 * commitSuc. commit flattens its arguments, including the photo list, into nine strings that
 * setData maps to named request fields by position. A success gives commitSuc(true), and each of
 * the three failure callbacks gives commitSuc(false) after the base handling.
 */
package com.nordatra.chateau.presenter.user;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.view.my.order.OrderReturnActivity;

import java.util.List;
import java.util.Map;

public class OrderReturnPresenter extends BasePresenter {

    private OrderReturnActivity view;

    public OrderReturnPresenter(OrderReturnActivity view) {
        super(view, RequestType.USER);
        this.view = view;
    }

    public void commit(String orderId, String seller_id, int type, int receive_type, int reason, float amount, String info, String tel, List<String> photolist) {
        // Joins the photo references with commas and no trailing comma, so ["a.jpg","b.jpg"] gives
        // "a.jpg,b.jpg" and an empty list gives ""; photolist must not be null.
        StringBuilder images = new StringBuilder();
        for (int i = 0; i < photolist.size(); i++) {
            images.append(photolist.get(i));
            if (i < photolist.size() - 1)
                images.append(",");
        }
        // Numbers become strings here, so an amount of 12.5f is sent as "12.5"; the nine values
        // must stay in the order that setData reads them.
        postData("refundApply", orderId, seller_id, "" + type, "" + receive_type, "" + reason, "" + amount, info, tel, images.toString());
    }

    @Override
    protected Map<String, String> setData(String action, Map<String, String> map, String[] data) {
        if (!view.isLogin())
            return null;
        map = getLoginInfo(map);
        map.put("order_id", data[0]);
        map.put("seller_id", data[1]);
        map.put("type", data[2]);
        map.put("receive_type", data[3]);
        map.put("reason", data[4]);
        map.put("amount", data[5]);
        map.put("info", data[6]);
        map.put("tel", data[7]);
        map.put("photos", data[8]);
        return map;
    }

    @Override
    protected void getSuccess(String action, Map<String, Object> map) throws Exception {
        view.commitSuc(true);
    }

    @Override
    public void onRequestFailed(String action, Map<String, Object> map) {
        super.onRequestFailed(action, map);
        view.commitSuc(false);
    }

    @Override
    public void onRequestException(String action, String error) {
        super.onRequestException(action, error);
        view.commitSuc(false);
    }

    @Override
    public void onRequestError(String action, String error) {
        super.onRequestError(action, error);
        view.commitSuc(false);
    }

}
