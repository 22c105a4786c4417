/*
 * Requests the user's own coupons and the list of claimable coupons, and claims a coupon,
 * converting the replies into CouponsItem lists for the view. setData adds the parameter each
 * method needs, and getSuccess zips the reply's parallel arrays into rows. A successful claim and
 * every failure are reported through isSucResponse.
 */
package com.nordatra.chateau.presenter.user;

import android.text.TextUtils;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.CouponsItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.user.interfaces.ICoupons;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import static com.nordatra.chateau.utils.Formats.toFloat;
import static com.nordatra.chateau.utils.Formats.toInt;
import static com.nordatra.chateau.utils.Formats.toStr;

public class CouponsPresenter extends BasePresenter {
    private ICoupons view;
    public final String MY_TICKET = "myTicket";
    public final String TICKET = "ticket";
    public final String GET_TICKET = "getTicket";

    public CouponsPresenter(ICoupons view) {
        super(view, RequestType.USER);
        this.view = view;
    }

    @Override
    protected Map<String, String> setData(String method, Map<String, String> data, String[] params) {
        if (!view.isLogin())
            return null;

        Map<String, String> map = getLoginInfo(data);

        // myTicket sends is_over from params[0] and getTicket sends the ticket_id to claim. ticket
        // sends login info only.
        if (TextUtils.equals(method, MY_TICKET)) {
            map.put("is_over", params[0]);
        } else if (TextUtils.equals(method, GET_TICKET)) {
            map.put("ticket_id", params[0]);
        }
        return map;
    }

    @Override
    protected void getSuccess(String method, Map<String, Object> map) throws Exception {
        if (TextUtils.equals(method, MY_TICKET)) {
            // Owned coupons carry a record Id, and the Id array sets the row count.
            JSONArray ids = (JSONArray) map.get("Id");
            JSONArray ticket_nums = (JSONArray) map.get("ticket_id");
            JSONArray amounts = (JSONArray) map.get("amount");
            JSONArray types = (JSONArray) map.get("type");
            JSONArray endtimes = (JSONArray) map.get("endtime");
            JSONArray pay_amounts = (JSONArray) map.get("pay_amount");

            // An absent or empty Id array gives the view null rather than an empty list.
            if (ids == null || ids.length() == 0) {
                view.setCoupons(null);
                return;
            }

            ArrayList<CouponsItem> list = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                String id = i < ids.length() ? toStr(ids.get(i)) : "";
                // Arrays that are missing or shorter than Id yield "" for text fields and 0 for
                // type and pay_amount. With two ids and one amount, the second row's amount is "".
                String ticket_num = ticket_nums != null && i < ticket_nums.length() ? toStr(ticket_nums.get(i)) : "";
                String amount = amounts != null && i < amounts.length() ? toStr(amounts.get(i)) : "";
                int type = types != null && i < types.length() ? toInt(types.get(i)) : 0;
                String endtime = endtimes != null && i < endtimes.length() ? toStr(endtimes.get(i)) : "";
                float pay_amount = pay_amounts != null && i < pay_amounts.length() ? toFloat(pay_amounts.get(i)) : 0;

                // The six-argument constructor keeps the record Id alongside the ticket number.
                CouponsItem item = new CouponsItem(id, ticket_num, amount, type, endtime, pay_amount);
                list.add(item);
            }

            view.setCoupons(list);

        } else if (TextUtils.equals(method, TICKET)) {
            // Claimable coupons come without an Id array, so ticket_id sets the row count instead.
            // The same defaults for missing values apply.
            JSONArray ticket_nums = (JSONArray) map.get("ticket_id");
            JSONArray amounts = (JSONArray) map.get("amount");
            JSONArray types = (JSONArray) map.get("type");
            JSONArray endtimes = (JSONArray) map.get("endtime");
            JSONArray pay_amounts = (JSONArray) map.get("pay_amount");

            if (ticket_nums == null || ticket_nums.length() == 0) {
                view.setCoupons(null);
                return;
            }

            ArrayList<CouponsItem> list = new ArrayList<>();
            for (int i = 0; i < ticket_nums.length(); i++) {
                String ticket_num = i < ticket_nums.length() ? toStr(ticket_nums.get(i)) : "";
                String amount = amounts != null && i < amounts.length() ? toStr(amounts.get(i)) : "";
                int type = types != null && i < types.length() ? toInt(types.get(i)) : 0;
                String endtime = endtimes != null && i < endtimes.length() ? toStr(endtimes.get(i)) : "";
                float pay_amount = pay_amounts != null && i < pay_amounts.length() ? toFloat(pay_amounts.get(i)) : 0;
                // The five-argument constructor is used because these rows have no record Id.
                CouponsItem item = new CouponsItem(ticket_num, amount, type, endtime, pay_amount);
                list.add(item);
            }

            view.setCoupons(list);

        } else if (TextUtils.equals(method, GET_TICKET)) {
            // A successful claim returns no list, only a success flag.
            view.isSucResponse(true);
        }
    }

    @Override
    public void onRequestFailed(String method, Map<String, Object> map) {
        super.onRequestFailed(method, map);
        // Every failure path, list requests included, tells the view isSucResponse(false) after
        // the base handling.
        view.isSucResponse(false);
    }

    @Override
    public void onRequestException(String method, String message) {
        super.onRequestException(method, message);
        view.isSucResponse(false);
    }

    @Override
    public void onRequestError(String method, String message) {
        super.onRequestError(method, message);
        view.isSucResponse(false);
    }


}
