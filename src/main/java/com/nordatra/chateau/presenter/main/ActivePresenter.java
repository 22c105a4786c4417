/*
 * Turns a product response into a top banner image and a list of ProductItem for the activity
 * screen. getSuccess reads parallel JSON arrays, one per field, and combines entry i of each array
 * into one item. The same image base path serves both the banner and the product thumbnails.
 * setData adds no request fields.
 */
package com.nordatra.chateau.presenter.main;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.main.ActiveActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ActivePresenter extends BasePresenter {

    private ActiveActivity view;

    public final String SELF_PRODUCT = "selfProduct";
    public final String NEW_PRODUCT = "newProduct";

    public ActivePresenter(ActiveActivity view) {
        super(view, RequestType.MAIN);
        this.view = view;
    }

    @Override
    protected void getSuccess(String singleType, Map<String, Object> map) throws Exception {
        // Image base is Config.IMG_IP followed by the response's src path; the banner URL appends
        // "photo" to it.
        String src = Config.IMG_IP + Formats.toStr(map.get("src"));
        String photoUrl = src + Formats.toStr(map.get("photo"));
        view.setTopImage(photoUrl);

        JSONArray idJsonArray = (JSONArray) map.get("Id");
        JSONArray photoJsonArray = (JSONArray) map.get("photos");
        JSONArray nameJsonArray = (JSONArray) map.get("name");
        JSONArray priceJsonArray = (JSONArray) map.get("price");
        JSONArray originPriceJsonArray = (JSONArray) map.get("origin_price");

        List<ProductItem> result = new ArrayList<>();
        // The Id array alone sets the item count. Any other array that is absent or shorter yields
        // an empty string for that index. With no ids, the view receives null rather than an empty
        // list.
        if (idJsonArray != null && idJsonArray.length() != 0) {
            for (int i = 0; i < idJsonArray.length(); i++) {
                String id = Formats.toStr(i < idJsonArray.length() ? idJsonArray.get(i) : "");
                String[] photos = Formats.toStr(photoJsonArray != null && i < photoJsonArray.length() ? photoJsonArray.get(i) : "").split(",");
                String name = Formats.toStr(nameJsonArray != null && i < nameJsonArray.length() ? nameJsonArray.get(i) : "");
                String price = Formats.toStr(priceJsonArray != null && i < priceJsonArray.length() ? priceJsonArray.get(i) : "");
                String originPrice = Formats.toStr(originPriceJsonArray != null && i < originPriceJsonArray.length() ? originPriceJsonArray.get(i) : "");

                // Only the first comma-separated photo is used, cut to the text after its last
                // slash: "a/b/c.jpg,d.jpg" gives "c.jpg". A value without a slash is kept whole.
                String photo = photos[0].substring(photos[0].lastIndexOf("/") + 1);
                // When Formats.isEmptyStr reports the name empty, the path stays empty instead of
                // becoming the src directory alone.
                String photoPath = Formats.isEmptyStr(photo) ? "" : src + photo;
                result.add(new ProductItem(id, photoPath, name, price, originPrice));
            }

            view.setProductList(result);
        } else view.setProductList(null);

    }

    @Override
    protected Map<String, String> setData(String singleType, Map<String, String> map, String[] infos) {
        return map;
    }
}
