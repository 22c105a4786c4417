/*
 * Loads, removes and updates shopping cart entries for a view reached through ICart. The three
 * request names double as switch keys: setData adds cart_id, and for updates num, to the login
 * fields, while the list request sends login fields only. On success the list response, made of
 * parallel JSON arrays, is regrouped into one CartItem per run of rows with the same seller and
 * handed to setCartList. Remove requests report true or false through removeResult; update
 * requests report nothing back from this class.
 */
package com.nordatra.chateau.presenter.shopping;

import android.text.TextUtils;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.CartItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.shopping.interfaces.ICart;
import com.nordatra.chateau.utils.Formats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CartPresenter extends BasePresenter {
    /**
     * These names are compile-time constants, which lets them serve as case labels in the switches
     * below.
     */
    public final String CART_LIST = "cartList";
    public final String REMOVE_CART = "removeCart";
    public final String UPDATE_CART = "updateCart";

    private ICart view;

    public CartPresenter(ICart view) {
        super(view, RequestType.SHOPPING);
        this.view = view;
    }


    @Override
    protected Map<String, String> setData(String requestType, Map<String, String> map, String[] params) {
        if (!view.isLogin()) {
            return null;
        }

        Map<String, String> param = getLoginInfo(map);
        // A request name matching neither case, such as cartList, adds nothing beyond the login
        // info.
        switch (requestType) {
            case REMOVE_CART:
                param.put("cart_id", params[0]);
                break;
            case UPDATE_CART:
                param.put("cart_id", params[0]);
                param.put("num", params[1]);
                break;
        }
        return param;
    }

    @Override
    protected void getSuccess(String requestType, Map<String, Object> map) throws Exception {
        switch (requestType) {
            case CART_LIST:
                // Each array holds one entry per cart row at the same index; thumb_src is a single
                // path shared by all rows.
                JSONArray id = (JSONArray) map.get("Id");
                JSONArray seller_id = (JSONArray) map.get("seller_id");
                JSONArray shop_name = (JSONArray) map.get("shop_name");
                JSONArray product_id = (JSONArray) map.get("product_id");
                JSONArray product_photos = (JSONArray) map.get("photos");
                String thumb_src = Formats.toStr(map.get("thumb_src"));
                JSONArray product_name = (JSONArray) map.get("name");
                JSONArray price = (JSONArray) map.get("price");
                JSONArray num = (JSONArray) map.get("num");
                List<CartItem> list = new ArrayList<>();
                // A missing or empty id array still sends an empty list to the view, so the screen
                // can show an empty cart.
                if (id != null && id.length() != 0) {
                    // Starts at "-1" so that a first row with any other seller id opens a new
                    // group.
                    String lastSellerId = "-1";
                    for (int i = 0; i < id.length(); i++) {
                        String cart_id = (i < id.length()) ? Formats.toStr(id.get(i)) : "";//购物车id按顺序
                        // An absent array, or one shorter than id, gives a default for that row:
                        // empty text, product id "1", or quantity 0.
                        String s_id = (seller_id != null && i < seller_id.length()) ? Formats.toStr(seller_id.get(i)) : "";//商家id按顺序
                        String s_name = (shop_name != null && i < shop_name.length()) ? Formats.toStr(shop_name.get(i)) : "";//商家名称按顺序
                        String p_id = (product_id != null && i < product_id.length()) ? Formats.toStr(product_id.get(i)) : "1";//产品id按顺序
                        String p_photos = (product_photos != null && i < product_photos.length()) ? Formats.toStr(product_photos.get(i)) : "";//图片名按顺序
                        // Only the first comma-separated photo is used, cut down to its file name
                        // and prefixed with the image host and thumb_src; "a/b/x.jpg,y.jpg" gives
                        // Config.IMG_IP + thumb_src + "x.jpg", and an empty file name gives an
                        // empty URL.
                        String p_url = p_photos.split(",")[0];
                        p_photos = p_url.substring(p_url.lastIndexOf("/") + 1);
                        p_url = Formats.isEmptyStr(p_photos) ? "" : Config.IMG_IP + thumb_src + p_photos;
                        String p_name = (product_name != null && i < product_name.length()) ? Formats.toStr(product_name.get(i)) : "";//产品名称按顺序
                        String p_price = (price != null && i < price.length()) ? Formats.toStr(price.get(i)) : "";//产品价格按顺序
                        int p_num = (num != null && num.length() > 0 && i < num.length()) ? Formats.toInt(num.get(i)) : 0;//产品数量按顺序
                        // Grouping only merges adjacent rows: seller ids 5, 5, 7, 5 produce three
                        // groups, with the last 5 in a group of its own.
                        if (TextUtils.equals(s_id, lastSellerId)) {
                            list.get(list.size() - 1).addProduct(cart_id, p_id, thumb_src, p_url, p_name, p_price, p_num);
                        } else {
                            CartItem item = new CartItem(s_id, s_name);
                            item.addProduct(cart_id, p_id, thumb_src, p_url, p_name, p_price, p_num);
                            list.add(item);
                        }
                        lastSellerId = s_id;
                    }
                    view.setCartList(list);
                } else {
                    view.setCartList(list);
                }
                break;
            case REMOVE_CART:
                view.removeResult(true);
                break;
        }
    }


    @Override
    public void onRequestFailed(String requestType, Map<String, Object> map) {
        super.onRequestFailed(requestType, map);
        // Only remove requests have a result callback; failed list or update requests get the base
        // handling alone.
        if (TextUtils.equals(requestType, REMOVE_CART)) {
            view.removeResult(false);
        }
    }

    @Override
    public void onRequestException(String requestType, String msg) {
        super.onRequestException(requestType, msg);
        if (TextUtils.equals(requestType, REMOVE_CART)) {
            view.removeResult(false);
        }
    }

    @Override
    public void onRequestError(String requestType, String msg) {
        super.onRequestError(requestType, msg);
        if (TextUtils.equals(requestType, REMOVE_CART)) {
            view.removeResult(false);
        }
    }
}
