/*
 * Fetches the "company" entry and shows its text on the about-us screen. post adds no request
 * fields, so setData returns the map unchanged. getSuccess reads the "content" value as a string
 * and passes it to the view.
 */
package com.nordatra.chateau.presenter.main;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.my.setting.AboutUsActivity;

import java.util.Map;

public class AboutUsPresenter extends BasePresenter {

    private AboutUsActivity view;

    public AboutUsPresenter(AboutUsActivity view) {
        super(view, RequestType.MAIN);
        this.view = view;
    }

    public void post() {
        super.postData("company");
    }

    @Override
    protected void getSuccess(String singleType, Map<String, Object> map) throws Exception {
        String result = Formats.toStr(map.get("content"));
        view.setContent(result);
    }

    @Override
    protected Map<String, String> setData(String singleType, Map<String, String> map, String[] infos) {
        return map;
    }
}
