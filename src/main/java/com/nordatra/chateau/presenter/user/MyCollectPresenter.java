/*
 * Fetches and removes the logged-in user's collected items, with the constructor's type choosing
 * products ("0") or shops ("1") for both requests. setData builds each request from login info
 * plus that type, and adds the item Id only for a removal. getSuccess turns a COLLECT response's
 * parallel JSON arrays into item lists for the view, and reports a removal through
 * removeSuc(true). After the base handling, the three failure callbacks report removeSuc(false)
 * for a removal, while a failed fetch gets only the base handling.
 */
package com.nordatra.chateau.presenter.user;

import android.text.TextUtils;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.CollectProductItem;
import com.nordatra.chateau.bean.CollectShopItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.user.interfaces.IMyCollect;
import com.nordatra.chateau.utils.Formats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MyCollectPresenter extends BasePresenter {

    private IMyCollect view;
    /**
     * Sent as "type" with every request and tested in getSuccess; a value other than "0" or "1"
     * lets a COLLECT response finish with no setList call at all.
     */
    private String type;

    /**
     * Action names matched by setData, getSuccess and the three failure callbacks; other actions
     * get none of the extra handling.
     */
    public final String COLLECT = "collect";
    public final String REMOVE_COLLECT = "removeCollect";

    public MyCollectPresenter(IMyCollect view, String type) {
        super(view, RequestType.USER);
        this.view = view;
        this.type = type;
    }

    @Override
    protected Map<String, String> setData(String action, Map<String, String> map, String[] data) {
        // With no login, null is returned in place of a parameter map.
        if (!view.isLogin())
            return null;
        map = getLoginInfo(map);
        map.put("type", type);
        // For a removal, data[0] is the collection Id to remove, sent as "Id".
        if (TextUtils.equals(action, REMOVE_COLLECT))
            map.put("Id", data[0]);
        return map;
    }

    @Override
    protected void getSuccess(String action, Map<String, Object> map) throws Exception {
        switch (action) {
            case COLLECT:
                // Id drives the loop, with one item built per Id; a field array that is absent or
                // shorter than Id fills that item's field with "".
                JSONArray Id_arr = (JSONArray) map.get("Id");
                if (TextUtils.equals(type, "0")) {
                    JSONArray product_id_arr = (JSONArray) map.get("product_id");
                    JSONArray product_name_arr = (JSONArray) map.get("product_name");
                    String product_src = Formats.toStr(map.get("product_src"));
                    JSONArray product_photo_arr = (JSONArray) map.get("product_photo");
                    JSONArray product_price_arr = (JSONArray) map.get("product_price");
                    List list = new ArrayList<>();
                    // An absent or empty Id array reaches the view as a null list, not an empty
                    // one.
                    if (Id_arr == null || Id_arr.length() == 0) {
                        view.setList(null);
                        return;
                    }
                    for (int i = 0; i < Id_arr.length(); i++) {
                        String Id = (i < Id_arr.length()) ? Formats.toStr(Id_arr.get(i)) : "";
                        String product_id = (product_id_arr != null && i < product_id_arr.length()) ? Formats.toStr(product_id_arr.get(i)) : "";
                        String product_name = (product_name_arr != null && i < product_name_arr.length()) ? Formats.toStr(product_name_arr.get(i)) : "";
                        String product_photo = (product_photo_arr != null && i < product_photo_arr.length()) ? Formats.toStr(product_photo_arr.get(i)) : "";

                        // Keeps the text after the last "/", then uses its first comma-separated
                        // entry as a file name under Config.IP plus product_src. For example
                        // "img/x.jpg,y.jpg" becomes "x.jpg,y.jpg", then "x.jpg", then Config.IP +
                        // product_src + "x.jpg". An empty photo stays "", since splitting "" still
                        // yields one empty entry, so arr[0] exists.
                        product_photo = product_photo.substring(product_photo.lastIndexOf("/") + 1);
                        String[] arr = product_photo.split(",");
                        product_photo = Formats.isEmptyStr(arr[0]) ? "" : Config.IP + product_src + arr[0];
                        String product_price = (product_price_arr != null && i < product_price_arr.length()) ? Formats.toStr(product_price_arr.get(i)) : "";
                        CollectProductItem item = new CollectProductItem(Id, product_id, product_name, product_photo, product_price);
                        list.add(item);
                    }
                    view.setList(list);
                } else if (TextUtils.equals(type, "1")) {
                    JSONArray shop_id_arr = (JSONArray) map.get("shop_id");
                    JSONArray shop_name_arr = (JSONArray) map.get("shop_name");
                    String shop_src = Formats.toStr(map.get("shop_src"));
                    JSONArray shop_photo_arr = (JSONArray) map.get("shop_photo");
                    JSONArray shop_soldnum_arr = (JSONArray) map.get("shop_soldnum");
                    JSONArray shop_addr_arr = (JSONArray) map.get("shop_addr");
                    List list = new ArrayList<>();
                    if (Id_arr == null || Id_arr.length() == 0) {
                        view.setList(null);
                        return;
                    }
                    for (int i = 0; i < Id_arr.length(); i++) {
                        String Id = (i < Id_arr.length()) ? Formats.toStr(Id_arr.get(i)) : "";
                        String shop_id = (shop_id_arr != null && i < shop_id_arr.length()) ? Formats.toStr(shop_id_arr.get(i)) : "";
                        String shop_name = (shop_name_arr != null && i < shop_name_arr.length()) ? Formats.toStr(shop_name_arr.get(i)) : "";
                        String shop_photo = (shop_photo_arr != null && i < shop_photo_arr.length()) ? Formats.toStr(shop_photo_arr.get(i)) : "";

                        // A shop photo is one path: only the text after the last "/" is kept and
                        // prefixed with Config.IP and shop_src, so "shop/s.png" becomes Config.IP
                        // + shop_src + "s.png", and an empty result stays "".
                        shop_photo = shop_photo.substring(shop_photo.lastIndexOf("/") + 1);
                        shop_photo = Formats.isEmptyStr(shop_photo) ? "" : Config.IP + shop_src + shop_photo;
                        // A missing sold count defaults to 0.
                        int shop_soldnum = (shop_soldnum_arr != null && i < shop_soldnum_arr.length()) ? Formats.toInt(shop_soldnum_arr.get(i)) : 0;
                        String shop_addr = (shop_addr_arr != null && i < shop_addr_arr.length()) ? Formats.toStr(shop_addr_arr.get(i)) : "";
                        CollectShopItem item = new CollectShopItem(Id, shop_id, shop_name, shop_photo, shop_soldnum, shop_addr);
                        list.add(item);
                    }
                    view.setList(list);
                }
                break;

            case REMOVE_COLLECT:
                // A removal's success needs nothing from the response body.
                view.removeSuc(true);
                break;
        }
    }

    @Override
    public void onRequestFailed(String action, Map<String, Object> map) {
        // The base handling runs first; only a removal is then reported to the view as
        // removeSuc(false), and a failed COLLECT fetch gets no view call here.
        super.onRequestFailed(action, map);
        if (TextUtils.equals(action, REMOVE_COLLECT))
            view.removeSuc(false);
    }

    @Override
    public void onRequestException(String action, String error) {
        // Same rule as onRequestFailed, applied to an exception.
        super.onRequestException(action, error);
        if (TextUtils.equals(action, REMOVE_COLLECT))
            view.removeSuc(false);
    }

    @Override
    public void onRequestError(String action, String error) {
        // Same rule again, applied to a request error.
        super.onRequestError(action, error);
        if (TextUtils.equals(action, REMOVE_COLLECT))
            view.removeSuc(false);
    }
}
