/*
 * Fetches one order by id and fills the detail screen field by field from the response. post sends
 * the id under orderInfo, and setData adds it as order_id to the login fields. getSuccess reads
 * status, times, amounts, payment type, shipping, buyer and receiver data, then rebuilds the
 * product lines from comma-separated fields. This class overrides no failure callbacks.
 */
package com.nordatra.chateau.presenter.shopping;

import android.text.TextUtils;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.OrderProductItem;
import com.nordatra.chateau.enums.OrderStatus;
import com.nordatra.chateau.enums.PayType;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.my.order.OrderDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderDetailPresenter extends BasePresenter {
    private OrderDetailActivity view;

    public OrderDetailPresenter(OrderDetailActivity view) {
        super(view, RequestType.SHOPPING);
        this.view = view;
    }

    public void post(String orderId) {
        String ORDER_INFO = "orderInfo";
        postData(ORDER_INFO, orderId);
    }

    @Override
    protected Map<String, String> setData(String requestType, Map<String, String> map, String[] params) {
        if (!view.isLogin()) {
            return null;
        }

        Map<String, String> param = getLoginInfo(map);
        param.put("order_id", params[0]);
        return param;
    }

    @Override
    protected void getSuccess(String requestType, Map<String, Object> map) throws Exception {
        // The numeric status is mapped to an OrderStatus before it reaches the view.
        int status = Formats.toInt(map.get("status"));
        view.setStatus(OrderStatus.getStatusByCode(status));
        String order_num = Formats.toStr(map.get("order_num"));
        view.setOrderNum(order_num);

        String addtime = Formats.toStr(map.get("addtime"));
        view.setCreateTime(addtime);
        String paid_time = Formats.toStr(map.get("paid_time"));
        view.setPaidTime(paid_time);
        String send_time = Formats.toStr(map.get("send_time"));
        view.setSendTime(send_time);
        String finish_time = Formats.toStr(map.get("finish_time"));
        String order_cancel_time = Formats.toStr(map.get("order_cancel_time"));
        // A finish time wins over a cancel time, and the flag tells the view which one it gets;
        // with neither set, setFinishTime is not called.
        if (!TextUtils.isEmpty(finish_time)) {
            view.setFinishTime(true, finish_time);
        } else if (!TextUtils.isEmpty(order_cancel_time)) {
            view.setFinishTime(false, order_cancel_time);
        }

        String paid_amount = Formats.toStr(map.get("paid_amount"));
        view.setPaidAmount(paid_amount);
        String ticket_amount = Formats.toStr(map.get("ticket_amount"));
        view.setTicket(ticket_amount);
        Object paid_type = map.get("paid_type");
        // The payment type is shown only when the response carries one, converted from its numeric
        // code to a name through PayType.
        if (paid_type != null) {
            String paid_type_name = PayType.getTypeByCode(Formats.toInt(paid_type));
            view.setPaidType(paid_type_name);
        }
        String send_company = Formats.toStr(map.get("send_company"));
        view.setSendCompany(send_company);
        String send_num = Formats.toStr(map.get("send_num"));
        view.setSendOrder(send_num);
        String user_thumb = Formats.toStr(map.get("user_thumb"));
        String buy_photo = Formats.toStr(map.get("buy_photo"));
        // The buyer photo URL joins the image host, the user thumb path and the file name, even
        // when the file name is empty.
        buy_photo = Config.IMG_IP + user_thumb + buy_photo;
        view.setBuyPhoto(buy_photo);
        String buy_name = Formats.toStr(map.get("buy_name"));
        view.setBuyName(buy_name);
        String receive_addr = Formats.toStr(map.get("receive_addr"));
        view.setReceiveAddr(receive_addr);
        String receive_name = Formats.toStr(map.get("receive_name"));
        String receive_tel = Formats.toStr(map.get("receive_tel"));
        view.setReceiveNameTel(receive_name, receive_tel);

        // Product fields are comma-separated lists read in parallel: the i-th piece of each forms
        // one item, and product_id sets the count. For example product_id "3,9" with product_num
        // "1,2" gives two items, the second with id 9 and quantity 2.
        String[] product_id = Formats.toStr(map.get("product_id")).split(",");
        String product_thumb = Formats.toStr(map.get("thumb_src"));
        String[] product_photo = Formats.toStr(map.get("product_photos")).split(",");
        String[] product_name = Formats.toStr(map.get("product_name")).split(",");
        String[] product_price = Formats.toStr(map.get("price")).split(",");
        String[] product_num = Formats.toStr(map.get("product_num")).split(",");
        List<OrderProductItem> list = new ArrayList<>();
        for (int i = 0; i < product_id.length; i++) {
            // Each image URL is the image host plus the shared thumb_src path plus that product's
            // photo name.
            list.add(new OrderProductItem(product_id[i], product_thumb, Config.IMG_IP + product_thumb + product_photo[i], product_name[i], product_price[i], Formats.toInt(product_num[i])));
        }
        view.setList(list);
    }
}
