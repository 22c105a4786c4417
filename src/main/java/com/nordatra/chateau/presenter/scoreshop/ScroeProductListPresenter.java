/*
 * Loads one page of points-shop products, with no progress dialog, and hands them to
 * ScoreMallActivity as ProductItems. No login is needed, and every call uses the single action
 * "productList". The response holds parallel arrays of ids, photos, names and prices. The Id array
 * sets the item count, and a shorter or missing field array leaves the rest of that field empty.
 */
package com.nordatra.chateau.presenter.scoreshop;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.my.scroe.ScoreMallActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ScroeProductListPresenter extends BasePresenter {

    private ScoreMallActivity view;
    private int signDays;

    public ScroeProductListPresenter(ScoreMallActivity view){
        super(view, RequestType.SCORE_SHOP);
        this.view = view;

    }

    public void post(int page){
        // The page number goes out as text and becomes param[0] in setData.
        postDataNoDialog("productList", page+"");
    }

    @Override
    protected Map<String, String> setData(String action, Map<String, String> map, String[] param){
        map.put("page", param[0]);
        map.put("num", Config.NUM_ONE_PAGE);
        return map;
    }

    @Override
    protected void getSuccess(String action, Map<String, Object> map) throws Exception {
        JSONArray ids = (JSONArray) map.get("Id");
        JSONArray photos = (JSONArray) map.get("photos");
        String thumbSrc = Formats.toStr(map.get("thumb_src"));
        JSONArray names = (JSONArray) map.get("name");
        JSONArray prices = (JSONArray) map.get("price");
        List<ProductItem> list = new ArrayList<>();
        // An empty page is reported as an empty list, not null.
        if(ids == null || ids.length() == 0){
            view.setProductList(list);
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
            // Only the first comma-separated path is used, reduced to its file name. For
            // "p/1.jpg,p/2.jpg" the URL is IMG_IP_1 + thumbSrc + "1.jpg". An empty entry splits to
            // a single empty string, so photoArr[0] always exists.
            String[] photoArr = singlePhoto.split(",");
            photo = photoArr[0];
            photo = photo.substring(photo.lastIndexOf("/")+1);

            // An empty file name leaves photo empty instead of a URL that is only the prefix.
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

            // The four-argument form carries no original price.
            ProductItem product = new ProductItem(id, photo, name, price);
            list.add(product);
        }
        view.setProductList(list);
    }
}
