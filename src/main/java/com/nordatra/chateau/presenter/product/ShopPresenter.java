/*
 * Builds the request parameters for a shop page and turns each parsed response into calls on
 * ShopActivity, with three action names choosing the branch in both setData and getSuccess. The
 * detail and category requests send only the shop id. The product list request also sends a
 * category type and a page number from the caller, a page size from Config, and the sort key held
 * in ShopActivity's static current_sort. List responses come back as parallel JSON arrays, one
 * array per field. getSuccess pairs their entries by index and fills gaps with empty strings.
 */
package com.nordatra.chateau.presenter.product;

import android.text.TextUtils;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.shop.ShopActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ShopPresenter extends BasePresenter {

    /**
     * These strings are the action keys passed to the request helpers and matched by both switches
     * below.
     */
    public final String SHOP_DETAIL = "shopDetail";
    public final String SHOP_TYPE_LIST = "shopTypeList";
    public final String SHOP_PRODUCT_LIST = "shopProductList";

    private ShopActivity view;
    private String shopId;

    public ShopPresenter(ShopActivity view, String shopId) {
        super(view, RequestType.PRODUCT);
        this.view = view;
        this.shopId = shopId;
    }

    @Override
    protected Map<String, String> setData(String action, Map<String, String> map, String[] param) {
        switch (action){
            case SHOP_DETAIL:
            case SHOP_TYPE_LIST:
                // The detail and category requests are told apart only by the action; both carry
                // just the seller id.
                map.put("seller_id", shopId);
                break;
            case SHOP_PRODUCT_LIST:
                map.put("seller_id", shopId);
                // The caller must pass at least two params, the category type first and then the
                // page number, or indexing throws.
                map.put("type", param[0]);
                map.put("page", param[1]);
                map.put("num", Config.NUM_ONE_PAGE);
                // "-1" means no sort is chosen, so the sort field is left out entirely.
                // current_sort is static, so its value is read at the moment the request is built.
                if(!TextUtils.equals("-1", ShopActivity.current_sort))
                    map.put("sort", ShopActivity.current_sort);
                break;
        }
        return map;
    }

    @Override
    protected void getSuccess(String action, Map<String, Object> map) throws Exception {
        switch (action){
            case SHOP_TYPE_LIST:
                // The Id array sets the number of categories, and a shorter or missing name array
                // leaves the remaining names empty.
                JSONArray clsIds = (JSONArray) map.get("Id");
                JSONArray cls = (JSONArray) map.get("name");
                // With no categories, setMenu is not called and the view keeps whatever menu it
                // already shows.
                if(clsIds == null || clsIds.length() == 0){
                    return;
                }
                List<IdNameItem> clsList = new ArrayList<>();
                for(int i = 0; i < clsIds.length(); i++){
                    String clsId, name;
                    if(i < clsIds.length())
                        clsId = Formats.toStr(clsIds.get(i));
                    else
                        clsId = "";
                    if(cls != null && i < cls.length())
                        name = Formats.toStr(cls.get(i));
                    else
                        name = "";
                    clsList.add(new IdNameItem(clsId, name));
                }
                view.setMenu(clsList);
                break;

                case SHOP_DETAIL:
                    String src = Formats.toStr(map.get("thumb_src"));
                    String logo = Formats.toStr(map.get("logo"));
                    // The logo URL is three strings joined with no separator, so any slash must
                    // already be present in thumb_src or logo.
                    view.setShopLogo(Config.IMG_IP_1 + src + logo);
                    view.setShopName(Formats.toStr(map.get("shop_name")));
                    view.setShopAddr(Formats.toStr(map.get("addr")));
                    view.setShopVol(Formats.toInt(map.get("sell_count")));
                    view.setShopInfo(Formats.toStr(map.get("info")));
                    view.setShopTel(Formats.toStr(map.get("contact_tel")));
                    break;

                case SHOP_PRODUCT_LIST:
                    JSONArray ids = (JSONArray) map.get("Id");
                    JSONArray photos = (JSONArray) map.get("photos");
                    String thumbSrc = Formats.toStr(map.get("thumb_src"));
                    JSONArray names = (JSONArray) map.get("name");
                    JSONArray prices = (JSONArray) map.get("price");
                    JSONArray originPrices = (JSONArray) map.get("origin_price");
                    List<ProductItem> list = new ArrayList<>();
                    // An empty page is reported as null rather than an empty list.
                    if(ids == null || ids.length() == 0){
                        view.setProductList(null);
                        return;
                    }
                    for(int i = 0; i < ids.length(); i++){
                        String id;
                        if(i < ids.length())
                            id = Formats.toStr(ids.get(i));
                        else
                            id = "";

                        String singlePhoto = "",photo = "";
                        if(photos != null && i < photos.length()){
                            singlePhoto = Formats.toStr(photos.get(i));
                        }
                        // A photos entry can hold several comma-separated paths, and only the
                        // first is used. For "x/a.jpg,x/b.jpg" this keeps "x/a.jpg", then "a.jpg"
                        // after the last slash, and the URL becomes IMG_IP_1 + thumbSrc + "a.jpg".
                        // A path with no slash is kept whole because lastIndexOf returns -1.
                        String[] photoArr = singlePhoto.split(",");
                        photo = photoArr[0];
                        photo = photo.substring(photo.lastIndexOf("/")+1);

                        // An empty file name leaves photo empty instead of producing a URL that is
                        // only the prefix.
                        if(Formats.isEmptyStr(photo))
                            photo = "";
                        else
                            photo = Config.IMG_IP_1 + thumbSrc + photo;

                        String name;
                        if(names != null && i < names.length()){
                            name = Formats.toStr(names.get(i));
                        }else
                            name = "";

                        String price;
                        if(prices != null && i < prices.length()){
                            price = Formats.toStr(prices.get(i));
                        }else
                            price = "";

                        String originPrice;
                        if(originPrices != null && i < originPrices.length()){
                            originPrice = Formats.toStr(originPrices.get(i));
                        }else
                            originPrice = "";
                        // The five-argument form also carries the original price, which the
                        // points-shop list does not send.
                        ProductItem product = new ProductItem(id, photo, name, price, originPrice);
                        list.add(product);
                    }
                    view.setProductList(list);
                break;
        }
    }
}
