/*
 * Places a points-shop order for a logged-in user and reports the outcome to
 * ScoreOrderDetailActivity through getOrderResult. A success passes the order number from the
 * response. A failure, exception or error passes null, after the base class has handled it.
 */
package com.nordatra.chateau.presenter.scoreshop;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.my.scroe.ScoreOrderDetailActivity;

import java.util.Map;

public class ScoreAddOrderPresenter extends BasePresenter {

    private ScoreOrderDetailActivity view;

    public ScoreAddOrderPresenter(ScoreOrderDetailActivity view){
        super(view, RequestType.SCORE_SHOP);
        this.view = view;
    }

    /**
     * The price is turned into text by concatenation, so 12.5f is sent as "12.5". The argument
     * order must match the param indices 0 to 4 read in setData.
     */
    public void commit(String productId, String proName, String proPhoto, float price, String addrId){
        postData("addOrder", productId, proName, proPhoto, price+"", addrId);
    }

    @Override
    protected Map<String, String> setData(String action, Map<String, String> map, String[] param){
        // When the user is not logged in, null is returned instead of a map. Otherwise login info
        // is added before the order fields.
        if(!view.isLogin())
            return null;
        map = getLoginInfo(map);
        map.put("product_id", param[0]);
        map.put("product_name", param[1]);
        map.put("product_photo", param[2]);
        map.put("price", param[3]);
        map.put("addr_id", param[4]);
        return map;
    }

    @Override
    protected void getSuccess(String action, Map<String, Object> map) throws Exception {
        String orderNum = Formats.toStr(map.get("order_num"));
        view.getOrderResult(orderNum);
    }

    @Override
    public void onRequestFailed(String action, Map<String, Object> errorMap) {
        // The base handling runs first, then the view is given null so it can end its waiting
        // state.
        super.onRequestFailed(action, errorMap);
        view.getOrderResult(null);
    }

    @Override
    public void onRequestException(String action, String e) {
        super.onRequestException(action, e);
        view.getOrderResult(null);
    }

    @Override
    public void onRequestError(String action, String error) {
        super.onRequestError(action, error);
        view.getOrderResult(null);
    }
}
