/*
 * Asks the server for shops near a location and builds ShopItem rows for the nearby screen. post
 * joins latitude and longitude into one comma-separated geocode value. getSuccess first reports
 * the is_rec flag, then reads parallel per-field JSON arrays by row position and hands the list to
 * setNearShop.
 */
package com.nordatra.chateau.presenter.product;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.ShopItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.NearbyFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class NearShopPresenter extends BasePresenter {

    private NearbyFragment view;

    public NearShopPresenter(NearbyFragment view) {
        super(view, RequestType.PRODUCT);
        this.view = view;
    }

    public void post(double latitude, double longitude) {
        // For example, 31.2 and 121.5 become the single value 31.2,121.5.
        postDataNoDialog("nearShop", latitude + "," + longitude);
    }

    @Override
    protected Map<String, String> setData(String subClass, Map<String, String> map, String[] values) {
        map.put("geocode", values[0]);

        return map;
    }

    @Override
    protected void getSuccess(String key, Map<String, Object> items) throws Exception {
        JSONArray Id = (JSONArray) items.get("Id");
        JSONArray logo = (JSONArray) items.get("logo");
        String thumb_src = Formats.toStr(items.get("thumb_src"));
        JSONArray shop_name = (JSONArray) items.get("shop_name");
        JSONArray addr = (JSONArray) items.get("addr");
        JSONArray addr_code = (JSONArray) items.get("addr_code");
        JSONArray sell_count = (JSONArray) items.get("sell_count");
        JSONArray distance = (JSONArray) items.get("distance");
        // is_rec equal to 0 gives true. setNoNearShop runs before the empty check, so it is called even
        // when no shops come back.
        boolean is_rec = Formats.toInt(items.get("is_rec")) == 0;

        view.setNoNearShop(is_rec);

        // For an empty reply setNearShop is never called, unlike the comment list, which passes
        // null.
        if (Id == null || Id.length() == 0) {
            return;
        }

        List<ShopItem> shops = new ArrayList<>();
        for (int i = 0; i < Id.length(); i++) {
            String id, thumb;
            String name;
            String addr_code_, addr_;
            int count;
            String distance_;

            id = i < Id.length() ? Formats.toStr(Id.get(i)) : "";
            // logo may hold several comma-separated paths. Only the file name after the last slash
            // of the first one is kept, prefixed with the host and thumb_src. For example,
            // a/b/x.jpg,a/c/y.jpg gives IMG_IP + thumb_src + x.jpg, and an empty logo stays empty.
            thumb = logo != null && i < logo.length() ? Formats.toStr(logo.get(i)) : "";
            String[] logo_list = thumb.split(",");
            thumb = logo_list[0].substring(logo_list[0].lastIndexOf("/") + 1);
            thumb = Formats.isEmptyStr(thumb) ? "" : Config.IMG_IP + thumb_src + thumb;

            name = shop_name != null && i < shop_name.length() ? Formats.toStr(shop_name.get(i)) : "";
            addr_code_ = addr_code != null && i < addr_code.length() ? Formats.toStr(addr_code.get(i)) : "";
            addr_ = addr != null && i < addr.length() ? Formats.toStr(addr.get(i)) : "";
            // A missing or short array leaves an empty string in that row, or 0 for the sales
            // count.
            count = sell_count != null && sell_count.length() > 0 && i < sell_count.length() ? Formats.toInt(sell_count.get(i)) : 0;
            distance_ = distance != null && i < distance.length() ? Formats.toStr(distance.get(i)) : "";

            shops.add(new ShopItem(id, thumb, name, addr_code_, addr_, count, distance_));
        }

        view.setNearShop(shops);
    }
}
