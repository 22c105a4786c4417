/*
 * Builds the group-purchase list from a "productList" response. getSuccess reads parallel JSON
 * arrays, one per field, and combines entry i of each into one GroupPurchaseItem. Thumbnails are
 * resolved against a "thumb_src" base path rather than "src". setData adds no request fields, and
 * the view receives either the built list or null.
 */
package com.nordatra.chateau.presenter.main;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.GroupPurchaseItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.main.GroupPurchaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GroupPurchasePresenter extends BasePresenter {

    private GroupPurchaseActivity view;

    public GroupPurchasePresenter(GroupPurchaseActivity view) {
        super(view, RequestType.MAIN);
        this.view = view;
    }

    public void post() {
        super.postData("productList");
    }

    @Override
    protected void getSuccess(String singleType, Map<String, Object> map) throws Exception {
        JSONArray idJsonArray = (JSONArray) map.get("Id");
        JSONArray nameJsonArray = (JSONArray)  map.get("name");

        // Thumbnail base is Config.IMG_IP followed by thumb_src; each photo's file name is
        // appended to it below.
        String src = Config.IMG_IP + Formats.toStr(map.get("thumb_src"));
        JSONArray photoJsonArray = (JSONArray) map.get("photos");

        JSONArray teamNumJsonArray = (JSONArray) map.get("team_num");
        JSONArray joinNumJsonArray = (JSONArray) map.get("join_num");

        JSONArray endTimeJsonArray = (JSONArray) map.get("end_time");

        JSONArray priceJsonArray = (JSONArray) map.get("price");
        JSONArray originPriceJsonArray = (JSONArray) map.get("origin_price");

        List<GroupPurchaseItem> result = new ArrayList<>();
        if (idJsonArray != null && idJsonArray.length() != 0) {
            // The Id array sets the item count. Absent or shorter arrays give an empty string, or
            // 0 for the numeric team and join counts, at that index, so one item is still built
            // for every id.
            for (int i = 0; i < idJsonArray.length(); i++) {
                String id = Formats.toStr(i < idJsonArray.length() ? idJsonArray.get(i) : "");
                String name = Formats.toStr(nameJsonArray != null && i < nameJsonArray.length() ? nameJsonArray.get(i) : "");
                String[] photos = Formats.toStr(photoJsonArray != null && i < photoJsonArray.length() ? photoJsonArray.get(i) : "").split(",");
                // Keeps the first comma-separated photo and strips everything up to its last
                // slash: "x/y/p1.png,p2.png" yields "p1.png", which becomes base plus "p1.png".
                String photo = photos[0].substring(photos[0].lastIndexOf("/") + 1);
                String photoPath = Formats.isEmptyStr(photo) ? "" : src + photo;

                // Team size and joined count are read as ints with a default of 0, so a missing
                // entry shows as no members.
                int teamNum = Formats.toInt(teamNumJsonArray != null && i < teamNumJsonArray.length() ? teamNumJsonArray.get(i) : 0);
                int joinNum = Formats.toInt(joinNumJsonArray != null && i < joinNumJsonArray.length() ? joinNumJsonArray.get(i) : 0);
                String endTime = Formats.toStr(endTimeJsonArray != null && i < endTimeJsonArray.length() ? endTimeJsonArray.get(i) : "");
                String price = Formats.toStr(priceJsonArray != null && i < priceJsonArray.length() ? priceJsonArray.get(i) : "");
                String originPrice = Formats.toStr(originPriceJsonArray != null && i < originPriceJsonArray.length() ? originPriceJsonArray.get(i) : "");

                result.add(new GroupPurchaseItem(id, name, photoPath, teamNum, joinNum, endTime, price, originPrice));
            }

            // The view gets null, not an empty list, when the Id array is absent or empty.
            view.setList(result);
        } else view.setList(null);

    }

    @Override
    protected Map<String, String> setData(String singleType, Map<String, String> map, String[] infos) {
        return map;
    }
}
