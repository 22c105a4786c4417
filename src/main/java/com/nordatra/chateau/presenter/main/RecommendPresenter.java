/*
 * Builds a product list for the recommendation view from either hot-product or liked-product
 * responses. Both types share one parser that reads parallel JSON arrays and combines entry i of
 * each into a ProductItem. Image paths are resolved against the response's src base. setData adds
 * no request fields.
 */
package com.nordatra.chateau.presenter.main;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.main.interfaces.IRecommend;
import com.nordatra.chateau.utils.Formats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RecommendPresenter extends BasePresenter{

    private IRecommend view;

    public final String HOT_PRODUCT = "hotProduct";
    /**
     * Unlike HOT_PRODUCT, this constant is static, so callers can name it without a presenter
     * instance.
     */
    public static final String LIKE_PRODUCT = "likeProduct";

    public RecommendPresenter(IRecommend view) {
        super(view, RequestType.MAIN);
        this.view = view;
    }

    @Override
    protected void getSuccess(String singleType, Map<String, Object> map) throws Exception {
        switch (singleType){
            // The fall-through makes both request types use the same parsing below.
            case HOT_PRODUCT:
            case LIKE_PRODUCT:
                JSONArray idJsonArray = (JSONArray) map.get("Id");
                JSONArray photoJsonArray = (JSONArray) map.get("photos");
                String src = Config.IMG_IP + Formats.toStr(map.get("src"));
                JSONArray nameJsonArray = (JSONArray) map.get("name");
                JSONArray priceJsonArray = (JSONArray) map.get("price");
                JSONArray originPriceJsonArray = (JSONArray) map.get("origin_price");
                JSONArray isSelfJsonArray = (JSONArray) map.get("is_self");

                // With no ids the method returns and the view is not called at all, rather than
                // receiving null or an empty list.
                if(idJsonArray == null || idJsonArray.length() == 0){
                    return;
                }

                List<ProductItem> result = new ArrayList<>();
                for (int i = 0; i < idJsonArray.length(); i++) {
                    String id = Formats.toStr(i < idJsonArray.length() ? idJsonArray.get(i) : "");
                    String[] photos = Formats.toStr(photoJsonArray != null && i < photoJsonArray.length() ? photoJsonArray.get(i) : "").split(",");
                    String name = Formats.toStr(nameJsonArray != null && i < nameJsonArray.length() ? nameJsonArray.get(i) : "");
                    String price = Formats.toStr(priceJsonArray != null && i < priceJsonArray.length() ? priceJsonArray.get(i) : "");
                    String originPrice = Formats.toStr(originPriceJsonArray != null && i < originPriceJsonArray.length() ? originPriceJsonArray.get(i) : "");
                    // isSelf is true only when the is_self entry reads exactly "0". A missing
                    // entry gives "" and therefore false.
                    boolean isSelf = Formats.toStr(isSelfJsonArray != null && i < isSelfJsonArray.length() ? isSelfJsonArray.get(i) : "").equals("0");

                    // Only the first comma-separated photo is used, reduced to its file name after
                    // the last slash; an empty name leaves the path empty.
                    String photo = photos[0].substring(photos[0].lastIndexOf("/") + 1);
                    String photoPath = Formats.isEmptyStr(photo) ? "" : src + photo;
                    // The seven-argument constructor receives -1 and the isSelf flag in addition
                    // to the five fields the other presenters pass.
                    result.add(new ProductItem(id, photoPath, name, price, originPrice, -1, isSelf));
                }

                view.setProduct(result);
                break;
        }

    }

    @Override
    protected Map<String, String> setData(String singleType, Map<String, String> map, String[] infos) {
        return map;
    }
}
