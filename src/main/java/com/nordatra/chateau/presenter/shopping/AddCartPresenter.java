/*
 * Sends an add-to-cart request for one product and shows a toast when it succeeds. post hands the
 * seller id, product id and quantity to postData under the request name addCart, and setData reads
 * them back by the same positions into request fields added to the login info.
 */
package com.nordatra.chateau.presenter.shopping;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.view.mall.ProductActivity;

import java.util.Map;

public class AddCartPresenter extends BasePresenter {
    private ProductActivity view;

    public AddCartPresenter(ProductActivity reminder) {
        super(reminder, RequestType.SHOPPING);
        this.view = reminder;
    }

    public void post(String seller_id, String product_id, int num) {
        String ADD_CART = "addCart";
        // The quantity goes out as text, so 3 becomes "3", because every request parameter is a
        // String.
        postData(ADD_CART, seller_id, product_id, num + "");
    }

    @Override
    protected Map<String, String> setData(String requestType, Map<String, String> map, String[] params) {
        // A logged-out view gets no request fields; null is returned in place of a parameter map.
        if (!view.isLogin()) {
            return null;
        }

        Map<String, String> param = getLoginInfo(map);
        param.put("seller_id", params[0]);
        param.put("product_id", params[1]);
        param.put("num", params[2]);
        return param;
    }

    @Override
    protected void getSuccess(String requestType, Map<String, Object> map) throws Exception {
        view.showToast("已添加到购物车了");
    }
}
