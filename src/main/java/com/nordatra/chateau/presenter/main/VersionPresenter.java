/*
 * Requests the "version" entry and reports the Android version number to the view. getSuccess
 * converts the "android" value with Formats.toFloat and passes it to setVerCode. setData adds no
 * request fields.
 */
package com.nordatra.chateau.presenter.main;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.main.interfaces.IVersion;
import com.nordatra.chateau.utils.Formats;

import java.util.Map;

public class VersionPresenter extends BasePresenter {

    private IVersion view;

    public VersionPresenter(IVersion view) {
        super(view, RequestType.MAIN);
        this.view = view;
    }

    public void post() {
        super.postData("version");
    }

    @Override
    protected void getSuccess(String singleType, Map<String, Object> map) throws Exception {
        // The version arrives as a float, so the view compares or shows it as a number rather than
        // as text.
        float verCode = Formats.toFloat(map.get("android"));
        view.setVerCode(verCode);
    }

    @Override
    protected Map<String, String> setData(String singleType, Map<String, String> map, String[] infos) {
        return map;
    }
}
