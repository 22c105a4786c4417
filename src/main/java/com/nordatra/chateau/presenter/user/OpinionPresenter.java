/*
 * Sends the logged-in user's feedback text as "content" under the "suggestion" action and shows a
 * fixed thank-you toast on success, while failures get only the base presenter's handling.
 */
package com.nordatra.chateau.presenter.user;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.view.my.OpinionActivity;

import java.util.Map;

public class OpinionPresenter extends BasePresenter {

    private OpinionActivity view;

    public OpinionPresenter(OpinionActivity view) {
        super(view, RequestType.USER);
        this.view = view;
    }

    public void post(String content) {
        postData("suggestion", content);
    }

    @Override
    protected Map<String, String> setData(String action, Map<String, String> map, String[] data) {
        // With no login, null is returned in place of a parameter map.
        if (!view.isLogin())
            return null;
        map = getLoginInfo(map);
        map.put("content", data[0]);
        return map;
    }

    @Override
    protected void getSuccess(String action, Map<String, Object> map) throws Exception {
        view.showToast("您的意见已反馈给我们了，谢谢您的支持！");
    }
}
