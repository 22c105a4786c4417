/*
 * Sends a search query with the caller's position and fills the search screen with product and
 * shop results. setData places the query and a "lat,lng" geocode into the request map in the same
 * order post supplies them. getSuccess parses the raw "response" string twice, once for its
 * "product" section and once for its "shop" section. Each section's parallel JSON arrays are
 * combined entry by entry into ProductItem or ShopItem objects. The view always receives a product
 * list and a shop list, which may be empty.
 */
package com.nordatra.chateau.presenter.main;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.bean.ShopItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.utils.JsonUtils;
import com.nordatra.chateau.view.main.SearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Runs a search and fills the view with products and shops.
 */
public class SeachPresenter extends BasePresenter {

    private SearchActivity view;

    public SeachPresenter(SearchActivity view) {
        super(view, RequestType.MAIN);
        this.view = view;
    }

    public void post(String search, double lat, double lng) {
        // The position is sent as one string, latitude then longitude: 31.2 and 121.5 become
        // "31.2,121.5".
        super.postDataForString("search", search, lat + "," + lng);
    }

    @Override
    protected Map<String, String> setData(String singleType, Map<String, String> map, String[] infos) {
        // infos[0] is the query and infos[1] the geocode, matching the argument order of post.
        map.put("search", infos[0]);
        map.put("geocode", infos[1]);
        return map;
    }

    @Override
    protected void getSuccess(String singleType, Map<String, Object> map) throws Exception {
        // The whole search result arrives as one string under "response" and is parsed into its
        // sections by JsonUtils.
        String searchResult = Formats.toStr(map.get("response"));
        // The product arrays are read from the map at index 1 of the list JsonUtils returns for
        // the "product" key.
        Map<String, Object> product = (Map<String, Object>) JsonUtils.getJsonMapList(searchResult, "product").get(1);
        // Product ids here sit under "product_id", not the "Id" key used by the other product
        // parsers.
        JSONArray idJsonArray = (JSONArray) product.get("product_id");
        JSONArray photoJsonArray = (JSONArray) product.get("photos");
        String src = Config.IMG_IP + Formats.toStr(product.get("src"));
        JSONArray nameJsonArray = (JSONArray) product.get("name");
        JSONArray priceJsonArray = (JSONArray) product.get("price");
        JSONArray originPriceJsonArray = (JSONArray) product.get("origin_price");
        JSONArray isSelfJsonArray = (JSONArray) product.get("is_self");

        List<ProductItem> result = new ArrayList<>();
        // With no product ids the list stays empty, and that empty list, not null, is still passed
        // to the view.
        if (idJsonArray != null && idJsonArray.length() != 0) {
            for (int i = 0; i < idJsonArray.length(); i++) {
                String id = Formats.toStr(i < idJsonArray.length() ? idJsonArray.get(i) : "");
                String[] photos = Formats.toStr(photoJsonArray != null && i < photoJsonArray.length() ? photoJsonArray.get(i) : "").split(",");
                String name = Formats.toStr(nameJsonArray != null && i < nameJsonArray.length() ? nameJsonArray.get(i) : "");
                String price = Formats.toStr(priceJsonArray != null && i < priceJsonArray.length() ? priceJsonArray.get(i) : "");
                String originPrice = Formats.toStr(originPriceJsonArray != null && i < originPriceJsonArray.length() ? originPriceJsonArray.get(i) : "");
                // isSelf is true only for an is_self entry of exactly "0".
                boolean isSelf = Formats.toStr(isSelfJsonArray != null && i < isSelfJsonArray.length() ? isSelfJsonArray.get(i) : "").equals("0");

                // The first comma-separated photo is cut to its file name: "p/q.jpg,r.jpg" gives
                // "q.jpg", appended to the product src base.
                String photo = photos[0].substring(photos[0].lastIndexOf("/") + 1);
                String photoPath = Formats.isEmptyStr(photo) ? "" : src + photo;
                result.add(new ProductItem(id, photoPath, name, price, originPrice, -1, isSelf));
            }
        }
        // setProduct is called before any shop parsing, so the product results reach the view even
        // if the shop section is never read.
        view.setProduct(result);

        // The shop section is parsed from the same response string, again taking the map at index
        // 1 of the list.
        Map<String, Object> shop = (Map<String, Object>) JsonUtils.getJsonMapList(searchResult, "shop").get(1);
        JSONArray idShopJsonArray = (JSONArray) shop.get("shop_id");
        JSONArray photoShopJsonArray = (JSONArray) shop.get("logo");
        String srcShop = Config.IMG_IP + Formats.toStr(shop.get("src"));
        JSONArray nameShopJsonArray = (JSONArray) shop.get("shop_name");
        JSONArray addrCodeJsonArray = (JSONArray) shop.get("addr_code");
        JSONArray addrJsonArray = (JSONArray) shop.get("addr");
        JSONArray sellCountJsonArray = (JSONArray) shop.get("sell_count");
        JSONArray distanceJsonArray = (JSONArray) shop.get("distance");

        List<ShopItem> resultShop = new ArrayList<>();
        if (idShopJsonArray != null && idShopJsonArray.length() != 0) {
            // The shop_id array sets the shop count. Missing logo, name, address and distance
            // entries become empty strings, and a missing sell count becomes 0.
            for (int i = 0; i < idShopJsonArray.length(); i++) {
                String id = Formats.toStr(i < idShopJsonArray.length() ? idShopJsonArray.get(i) : "");
                String[] logos = Formats.toStr(photoShopJsonArray != null && i < photoShopJsonArray.length() ? photoShopJsonArray.get(i) : "").split(",");
                String shopName = Formats.toStr(nameShopJsonArray != null && i < nameShopJsonArray.length() ? nameShopJsonArray.get(i) : "");
                String addrCode = Formats.toStr(addrCodeJsonArray != null && i < addrCodeJsonArray.length() ? addrCodeJsonArray.get(i) : "");
                String addr = Formats.toStr(addrJsonArray != null && i < addrJsonArray.length() ? addrJsonArray.get(i) : "");
                int sellCount = Formats.toInt(sellCountJsonArray != null && sellCountJsonArray.length() > 0 && i < sellCountJsonArray.length() ? sellCountJsonArray.get(i) : 0);
                String distance = Formats.toStr(distanceJsonArray != null && i < distanceJsonArray.length() ? distanceJsonArray.get(i) : "");

                // Only the first comma-separated logo is used, reduced to its file name and
                // prefixed with the shop src base unless that name is empty.
                String photo = logos[0].substring(logos[0].lastIndexOf("/") + 1);
                String photoPath = Formats.isEmptyStr(photo) ? "" : srcShop + photo;
                resultShop.add(new ShopItem(id, photoPath, shopName, addrCode, addr, sellCount, distance));
            }
            // Both branches pass resultShop, so the view gets an empty list, never null, when no
            // shop ids arrive.
            view.setShop(resultShop);
        } else view.setShop(resultShop);

    }
}
