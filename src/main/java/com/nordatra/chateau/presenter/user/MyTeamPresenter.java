/*
 * Loads one page of the logged-in user's team. post sends the page number, setData adds login info
 * and the fixed page size, and getSuccess fills the view. getSuccess first sends the user's own
 * header (photo, name, type, count) through setMySelf, then builds one MyTeamItem per entry of the
 * Id array from parallel JSON arrays. Photos that contain "http" are used as given, while other
 * paths are cut to their file name and prefixed with Config.IP and thumb_src.
 */
package com.nordatra.chateau.presenter.user;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.MyTeamItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.my.MyTeamActicity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MyTeamPresenter extends BasePresenter {
    private MyTeamActicity view;

    public MyTeamPresenter(MyTeamActicity view) {
        super(view, RequestType.USER);
        this.view = view;
    }

    public void post(int page) {
        // The page travels as a string, and setData reads it back as data[0].
        postData("team", "" + page);
    }

    @Override
    protected Map<String, String> setData(String action, Map<String, String> map, String[] data) {
        if (!view.isLogin()) return null;
        map = getLoginInfo(map);
        map.put("page", data[0]);
        // Page size comes from Config.NUM_ONE_PAGE, not from the caller.
        map.put("num", Config.NUM_ONE_PAGE);
        return map;
    }

    @Override
    protected void getSuccess(String action, Map<String, Object> map) throws Exception {
        String head_photo = "";
        String thumb_photo = Formats.toStr(map.get("tphoto"));
        String thumb_src = Formats.toStr(map.get("thumb_src"));
        // For example, "up/me.png" becomes Config.IP + thumb_src + "me.png", while a value
        // containing "http" is kept whole; an empty tphoto leaves head_photo as "".
        if (!Formats.isEmptyStr(thumb_photo)) {
            if (thumb_photo.contains("http"))
                head_photo = thumb_photo;
            else {
                thumb_photo = thumb_photo.substring(thumb_photo.lastIndexOf("/") + 1);
                head_photo = Formats.isEmptyStr(thumb_photo) ? "" : Config.IP + thumb_src + thumb_photo;
            }
        }
        // Runs before the Id check, so the header is set even when the page holds no members.
        view.setMySelf(head_photo, Formats.toStr(map.get("tusername")), Formats.toInt(map.get("ttype")), Formats.toStr(map.get("num")));

        JSONArray Id_arr = (JSONArray) map.get("Id");
        JSONArray photo_arr = (JSONArray) map.get("photo");
        JSONArray username_arr = (JSONArray) map.get("username");
        JSONArray type_arr = (JSONArray) map.get("type");
        JSONArray addtime_arr = (JSONArray) map.get("addtime");
        JSONArray cost_arr = (JSONArray) map.get("cost");
        JSONArray order_num_arr = (JSONArray) map.get("order_num");

        List<MyTeamItem> list = new ArrayList<>();
        // An absent or empty Id array sends setList(null) after the header has already been set.
        if (Id_arr == null || Id_arr.length() == 0) {
            view.setList(null);
            return;
        }
        for (int i = 0; i < Id_arr.length(); i++) {
            String Id = (i < Id_arr.length()) ? Formats.toStr(Id_arr.get(i)) : "";
            String photo = (photo_arr != null && i < photo_arr.length()) ? Formats.toStr(photo_arr.get(i)) : "";

            // A member photo may list several comma-separated paths; only the first is used, with
            // the same "http" rule and the same thumb_src prefix as the header.
            String[] photoArr = photo.split(",");
            String thumb = "";
            if (!Formats.isEmptyStr(photoArr[0])) {
                if (photoArr[0].contains("http"))
                    thumb = photoArr[0];
                else {
                    thumb = photoArr[0].substring(photoArr[0].lastIndexOf("/") + 1);
                    thumb = Formats.isEmptyStr(thumb) ? "" : Config.IP + thumb_src + thumb;
                }
            }
            String username = (username_arr != null && i < username_arr.length()) ? Formats.toStr(username_arr.get(i)) : "";
            // A missing member type defaults to 0, and missing text fields default to "".
            int type = (type_arr != null && i < type_arr.length()) ? Formats.toInt(type_arr.get(i)) : 0;
            String addtime = (addtime_arr != null && i < addtime_arr.length()) ? Formats.toStr(addtime_arr.get(i)) : "";
            String cost = (cost_arr != null && i < cost_arr.length()) ? Formats.toStr(cost_arr.get(i)) : "";
            String order_num = (order_num_arr != null && i < order_num_arr.length()) ? Formats.toStr(order_num_arr.get(i)) : "";
            MyTeamItem item = new MyTeamItem(Id, thumb, username, type, addtime, cost, order_num);
            list.add(item);
        }
        view.setList(list);
    }
}
