/*
 * Loads a logged-in user's points-shop orders page by page and confirms receipt of an order,
 * reporting to ScoreOrderListFragment. Both actions return no map without login, and both start
 * from the login info. The list request adds a status filter, a page number and a page size; the
 * confirm request adds only the order id. The list response holds parallel arrays indexed by
 * order, and each index becomes one OrderListItem holding one product. Confirm results reach the
 * view through isSucResponse: true from getSuccess and false from each failure hook. List failures
 * go only to the base class.
 */
package com.nordatra.chateau.presenter.scoreshop;

import android.text.TextUtils;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.my.order.ScoreOrderListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ScoreOrderProductPresenter extends BasePresenter {


    /**
     * These action keys are matched in setData, getSuccess and the failure hooks.
     */
    public final String ORDER_LIST = "orderList";
    public final String CONFIRM_RECEIVE = "confirmReceive";

    private ScoreOrderListFragment view;
    public ScoreOrderProductPresenter(ScoreOrderListFragment view){
        super(view, RequestType.SCORE_SHOP);
        this.view = view;
    }

    @Override
    protected Map<String, String> setData(String action, Map<String, String> map, String[] param){
        if(!view.isLogin())
            return null;
        map = getLoginInfo(map);
        switch (action){
            case ORDER_LIST:
                // For the order list, param[0] is the status filter and param[1] is the page
                // number.
                map.put("status", param[0]);
                map.put("page", param[1]);
                map.put("num", Config.NUM_ONE_PAGE);
                break;

            case CONFIRM_RECEIVE:
                map.put("order_id", param[0]);
                break;
        }
        return map;
    }

    @Override
    protected void getSuccess(String action, Map<String, Object> map) throws Exception {
        switch (action){
            case ORDER_LIST:
                JSONArray ids = (JSONArray) map.get("Id");
                JSONArray status = (JSONArray) map.get("status");
                JSONArray addTime = (JSONArray) map.get("addtime");
                JSONArray proIds = (JSONArray) map.get("product_id");
                JSONArray photos = (JSONArray) map.get("product_photo");
                String thumbSrc = Formats.toStr(map.get("thumb_src"));
                JSONArray names = (JSONArray) map.get("product_name");
                JSONArray prices = (JSONArray) map.get("price");
                // An empty page is reported as null so the fragment can tell it apart from a page
                // of orders.
                if(ids == null || ids.length() == 0){
                    view.addList(null);
                    return;
                }
                List<OrderListItem> list = new ArrayList<>();
                for(int i = 0; i < ids.length(); i++){
                    OrderListItem orderItem;
                    String id;
                    int proStatus;
                    String orderAddTime;
                    if(i >= ids.length())
                        id = "";
                    else
                        id = Formats.toStr(ids.get(i));
                    // A missing status entry defaults to 0.
                    if(status != null && i < status.length())
                        proStatus = Formats.toInt(status.get(i));
                    else
                        proStatus = 0;
                    // A missing add time defaults to the string "1".
                    if(addTime != null && i < addTime.length())
                        orderAddTime = Formats.toStr(addTime.get(i));
                    else
                        orderAddTime = "1";
                    orderItem = new OrderListItem(id, proStatus, orderAddTime);
                    String proId, proPhoto = "", proName, price;
                    // Each order is built with exactly one product, and its quantity is fixed at
                    // 1.
                    int proNum = 1;
                    //商品
                    if(proIds != null && i < proIds.length()){
                        proId = Formats.toStr(proIds.get(i));
                    }else
                        proId = "1";

                    if(photos != null && i < photos.length()){
                        proPhoto = Formats.toStr(photos.get(i));
                    }

                    // The photo is not split on commas, so only the text after the final slash is
                    // kept. For "a/1.jpg,b/2.jpg" this gives "2.jpg".
                    proPhoto = proPhoto.substring(proPhoto.lastIndexOf("/")+1);

                    // An empty file name stays empty instead of becoming a prefix-only URL.
                    if(Formats.isEmptyStr(proPhoto)) {
                        proPhoto = "";
                    }else{
                        proPhoto = Config.IMG_IP_1 + thumbSrc + proPhoto;
                    }

                    if(names != null && i < names.length()){
                        proName = Formats.toStr(names.get(i));
                    }else
                        proName = "";

                    if(prices != null && i < prices.length()){
                        price = Formats.toStr(prices.get(i));
                    }else
                        price = "";

                    // The product gets both the raw thumb_src and the full URL built from it.
                    orderItem.addProduct(proId, thumbSrc, proPhoto, proName, price, proNum);

                    list.add(orderItem);
                }
                view.addList(list);
                break;

                // No field of the confirm response is read; reaching this branch alone counts as
                // success.
                case CONFIRM_RECEIVE:
                    view.isSucResponse(true);
                    break;
        }

    }

    @Override
    public void onRequestFailed(String action, Map<String, Object> errorMap) {
        super.onRequestFailed(action, errorMap);
        // Only confirm-receipt failures are reported back. A failed list load is handled by the
        // base class alone.
        if(TextUtils.equals(action, CONFIRM_RECEIVE)){
            view.isSucResponse(false);
        }
    }

    @Override
    public void onRequestException(String action, String e) {
        super.onRequestException(action, e);
        if(TextUtils.equals(action, CONFIRM_RECEIVE)){
            view.isSucResponse(false);
        }
    }

    @Override
    public void onRequestError(String action, String error) {
        super.onRequestError(action, error);
        if(TextUtils.equals(action, CONFIRM_RECEIVE)){
            view.isSucResponse(false);
        }
    }

}
