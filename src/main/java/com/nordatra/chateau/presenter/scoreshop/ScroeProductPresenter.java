/*
 * Fetches one points-shop product's detail by id, with no dialog, and fills ScoreProductActivity
 * with banner image URLs, the name, the price and description image URLs. Both image lists come
 * from comma-separated path strings, and each path is cut down to its file name and joined to a
 * per-field folder.
 */
package com.nordatra.chateau.presenter.scoreshop;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.my.scroe.ScoreProductActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScroeProductPresenter extends BasePresenter {

    private ScoreProductActivity view;

    public ScroeProductPresenter(ScoreProductActivity view){
        super(view, RequestType.SCORE_SHOP);
        this.view = view;

    }

    public void post(String proId){
        // The product id becomes param[0] and is sent as product_id.
        postDataNoDialog("productDetail", proId);
    }

    @Override
    protected Map<String, String> setData(String action, Map<String, String> map, String[] param){
        map.put("product_id", param[0]);
        return map;
    }

    @Override
    protected void getSuccess(String action, Map<String, Object> map) throws Exception {
        String photos = Formats.toStr(map.get("photos"));
        String picSrc = Formats.toStr(map.get("src"));
        // An empty photos string splits to one empty element, so the banner still gets a single
        // URL of just IMG_IP_1 + picSrc.
        String[] photoArr = photos.split(",");
        List<String> photoList = new ArrayList<>();
        for(String pic : photoArr) {
            pic = pic.substring(pic.lastIndexOf("/")+1);
            photoList.add(Config.IMG_IP_1 + picSrc + pic);
        }
        view.setBanner(picSrc, photoList);
        view.setName(Formats.toStr(map.get("name")));
        view.setPrice(Formats.toStr(map.get("price")));
        String content = Formats.toStr(map.get("content"));
        String desSrc = Formats.toStr(map.get("content_src"));
        String[] desArr = content.split(",");
        List<String> desList = new ArrayList<>();
        for(String des : desArr)
            desList.add(Config.IMG_IP_1 + desSrc + "/" + des.substring(des.lastIndexOf("/")+1));
        view.setContent(desList);
    }

}
