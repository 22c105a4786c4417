/*
 * Loads one page of distribution records and maps the reply's parallel arrays into
 * DistributionItem rows for the distribution screen. post turns the page number into the single
 * param, and setData sends it with the page size from Config. getSuccess builds each row and turns
 * relative photo paths into full image URLs.
 */
package com.nordatra.chateau.presenter.user;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.DistributionItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.view.my.DistributionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import static com.nordatra.chateau.utils.Formats.isEmptyStr;
import static com.nordatra.chateau.utils.Formats.toStr;

public class DistributionPresenter extends BasePresenter {
    private DistributionActivity view;

    public DistributionPresenter(DistributionActivity view) {
        super(view, RequestType.USER);
        this.view = view;
    }

    public void post(int page) {
        postData("fcList", page + "");
    }

    @Override
    protected Map<String, String> setData(String method, Map<String, String> data, String[] params) {
        if (!view.isLogin()) return null;
        Map<String, String> map = getLoginInfo(data);
        map.put("page", params[0]);
        // num is the page size from Config, so the page index and size together select which
        // records come back.
        map.put("num", Config.NUM_ONE_PAGE);
        return map;
    }

    @Override
    protected void getSuccess(String method, Map<String, Object> map) throws Exception {

        JSONArray ids = (JSONArray) map.get("Id");
        JSONArray photos = (JSONArray) map.get("photo");
        // thumb_src is a single value shared by every row, not an array.
        String src = toStr(map.get("thumb_src"));
        JSONArray users = (JSONArray) map.get("user");
        JSONArray trade_nums = (JSONArray) map.get("trade_num");
        JSONArray product_names = (JSONArray) map.get("product_name");
        JSONArray addtimes = (JSONArray) map.get("addtime");
        JSONArray fc_amounts = (JSONArray) map.get("fc_amount");
        JSONArray trade_amounts = (JSONArray) map.get("trade_amount");

        // A missing or empty Id array sends null to the view rather than an empty list.
        if (ids == null || ids.length() == 0) {
            view.setList(null);
            return;
        }

        List<DistributionItem> list = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            String id = i < ids.length() ? toStr(ids.get(i)) : "";
            String photo = photos != null && i < photos.length() ? toStr(photos.get(i)) : "";
            // A photo containing http is kept as it is, and an empty one stays "".
            if (!isEmptyStr(photo)) {
                // relative photo paths are resolved against the server's thumb directory
                if (!photo.contains("http")) {
                    // For "up/a.jpg" the name is "a.jpg" and the URL becomes IMG_IP + thumb_src +
                    // "a.jpg". A path ending in a slash leaves an empty name and so an empty
                    // photo.
                    String name = photo.substring(photo.lastIndexOf("/") + 1);
                    if (isEmptyStr(name)) {
                        photo = "";
                    } else {
                        photo = Config.IMG_IP + src + name;
                    }
                }
            } else {
                photo = "";
            }
            // The remaining fields default to "" when their array is missing or shorter than Id.
            String user = users != null && i < users.length() ? toStr(users.get(i)) : "";
            String trade_num = trade_nums != null && i < trade_nums.length() ? toStr(trade_nums.get(i)) : "";
            String product_name = product_names != null && i < product_names.length() ? toStr(product_names.get(i)) : "";
            String addtime = addtimes != null && i < addtimes.length() ? toStr(addtimes.get(i)) : "";
            String fc_amount = fc_amounts != null && i < fc_amounts.length() ? toStr(fc_amounts.get(i)) : "";
            String trade_amount = trade_amounts != null && i < trade_amounts.length() ? toStr(trade_amounts.get(i)) : "";

            DistributionItem item = new DistributionItem(id, photo, user, trade_num, product_name, addtime, fc_amount, trade_amount);
            list.add(item);
        }

        view.setList(list);
    }
}
