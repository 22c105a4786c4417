/*
 * Loads one page of the user's orders filtered by a status, building an OrderListItem per order
 * and attaching its products. setData sends the status, the page and the fixed page size along
 * with login info. getSuccess reads the order fields as parallel JSON arrays led by Id, decodes
 * each order's product fields with splitArrayString, and turns each product photo into a file name
 * under Config.IP and thumb_src. The filled list reaches the view through addList.
 */
package com.nordatra.chateau.presenter.user;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.my.order.OrderListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class OrderProductPresenter extends BasePresenter {

    private OrderListFragment view;

    public OrderProductPresenter(OrderListFragment view) {
        super(view, RequestType.USER);
        this.view = view;
    }

    public void post(int type, int page) {
        // Order matters, because setData reads data[0] as the status and data[1] as the page.
        postData("orderList", "" + type, "" + page);
    }

    @Override
    protected Map<String, String> setData(String action, Map<String, String> map, String[] data) {
        if (!view.isLogin())
            return null;
        map = getLoginInfo(map);
        map.put("status", data[0]);
        map.put("page", data[1]);
        map.put("num", Config.NUM_ONE_PAGE);
        return map;
    }

    @Override
    protected void getSuccess(String action, Map<String, Object> map) throws Exception {

        // Order fields are parallel arrays indexed by order. Each product field holds one
        // JSON-style array string per order, decoded by splitArrayString.
        JSONArray Id_arr = (JSONArray) map.get("Id");
        JSONArray seller_id_arr = (JSONArray) map.get("seller_id");
        JSONArray order_num_arr = (JSONArray) map.get("order_num");
        JSONArray shop_name_arr = (JSONArray) map.get("shop_name");
        JSONArray status_arr = (JSONArray) map.get("status");
        JSONArray total_price_arr = (JSONArray) map.get("total_price");
        JSONArray addtime_arr = (JSONArray) map.get("addtime");
        JSONArray is_comment_arr = (JSONArray) map.get("is_comment");
        JSONArray product_id_arr = (JSONArray) map.get("product_id");
        JSONArray product_photo_arr = (JSONArray) map.get("product_photos");
        // The same thumb_src value prefixes every product photo and is also passed to addProduct
        // as it is.
        String product_src = Formats.toStr(map.get("thumb_src"));
        JSONArray product_name_arr = (JSONArray) map.get("product_name");
        JSONArray product_price_arr = (JSONArray) map.get("price");
        JSONArray product_num_arr = (JSONArray) map.get("product_num");

        // An absent or empty Id array reports an empty list to the view.
        if (Id_arr == null || Id_arr.length() == 0) {
            view.addList(new ArrayList<>());
            return;
        }
        List<OrderListItem> list = new ArrayList<>();
        for (int i = 0; i < Id_arr.length(); i++) {
            String Id = (i < Id_arr.length()) ? Formats.toStr(Id_arr.get(i)) : "";
            String order_num = (order_num_arr != null && i < order_num_arr.length()) ? Formats.toStr(order_num_arr.get(i)) : "";
            String seller_id = (seller_id_arr != null && i < seller_id_arr.length()) ? Formats.toStr(seller_id_arr.get(i)) : "";
            // Unlike the other fields, a missing shop name, total price or add time defaults to
            // "1", and a missing status or is_comment defaults to 0.
            String shop_name = (shop_name_arr != null && i < shop_name_arr.length()) ? Formats.toStr(shop_name_arr.get(i)) : "1";
            int status = (status_arr != null && i < status_arr.length()) ? Formats.toInt(status_arr.get(i)) : 0;
            String total_price = (total_price_arr != null && i < total_price_arr.length()) ? Formats.toStr(total_price_arr.get(i)) : "1";
            String addtime = (addtime_arr != null && i < addtime_arr.length()) ? Formats.toStr(addtime_arr.get(i)) : "1";
            int is_comment = (is_comment_arr != null && i < is_comment_arr.length()) ? Formats.toInt(is_comment_arr.get(i)) : 0;
            // The order item is created before its products, which addProduct then attaches one by
            // one.
            OrderListItem item = new OrderListItem(Id, order_num, seller_id, shop_name, status, total_price, addtime, is_comment);
            String _product_id = (product_id_arr != null && i < product_id_arr.length()) ? Formats.toStr(product_id_arr.get(i)) : "";
            String[] pro_id = splitArrayString(_product_id);
            String _product_photo = (product_photo_arr != null && i < product_photo_arr.length()) ? Formats.toStr(product_photo_arr.get(i)) : "";
            String[] pro_photo = splitArrayString(_product_photo);
            String _product_name = (product_name_arr != null && i < product_name_arr.length()) ? Formats.toStr(product_name_arr.get(i)) : "";
            String[] pro_name = splitArrayString(_product_name);
            String _product_price = (product_price_arr != null && i < product_price_arr.length()) ? Formats.toStr(product_price_arr.get(i)) : "";
            String[] pro_price = splitArrayString(_product_price);
            String _product_num = (product_num_arr != null && i < product_num_arr.length()) ? Formats.toStr(product_num_arr.get(i)) : "";
            // The other product arrays are indexed by the position j taken from pro_id, so
            // pro_photo, pro_name and pro_price must hold at least as many elements as pro_id for
            // that order.
            String[] pro_num = splitArrayString(_product_num);

            for (int j = 0; j < pro_id.length; j++) {
                // An empty id list ("[]") names no product.
                if (pro_id[j].isEmpty()) continue;
                // Keeps only the file name after the last "/", so "p/a.jpg" gives Config.IP +
                // product_src + "a.jpg", and an empty element gives "".
                String pro_photo_item = pro_photo[j].substring(pro_photo[j].lastIndexOf("/") + 1);
                pro_photo_item = Formats.isEmptyStr(pro_photo_item) ? "" : Config.IP + product_src + pro_photo_item;
                // A quantity list that is empty or too short gives 1; for ids ["7","8"] and
                // quantities ["2"], the two products get 2 and 1.
                int pro_num_item = (pro_num.length > 0) ? (j < pro_num.length ? Formats.toInt(pro_num[j]) : 1) : 1;
                item.addProduct(pro_id[j], product_src, pro_photo_item, pro_name[j], pro_price[j], pro_num_item);
            }
            // The order is added even when no product was attached, as when its id list was "" or
            // "[]".
            list.add(item);
        }
        view.addList(list);
    }

    // Turns a JSON-style array string like ["a","b"] into its plain elements
    private String[] splitArrayString(String str) {
        String[] arr;
        // Drops the first and last characters. For example, ["a","b"] becomes a","b, then a,b,
        // then {"a","b"}. "" (no array sent) gives no elements, and "[]" one empty element.
        if (str.length() < 2) return new String[0];
        str = str.substring(1, str.length() - 1);
        str = str.replace("\"", "");
        arr = str.split(",");
        return arr;
    }
}
