/*
 * Changes the logged-in user's profile through one "changeInfo" action that carries username, sex
 * and birth date every time. Each update method changes one of these fields and fills the other
 * two from UserInfo, so a request repeats the stored values for the fields left alone. The outcome
 * reaches the view as a boolean through execute: true on success and false from each failure
 * callback.
 */
package com.nordatra.chateau.presenter.user;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.user.interfaces.IUpdatePersonalInfo;

import java.util.Map;

public class UpdatePersonalInfoPresenter extends BasePresenter {

    private IUpdatePersonalInfo view;
    private final String CHANGE_INFO = "changeInfo";

    public UpdatePersonalInfoPresenter(IUpdatePersonalInfo view) {
        super(view, RequestType.USER);
        this.view = view;
    }

    public void updateName(String username) {
        // Array positions must match setData: 0 is the username, 1 the sex and 2 the birth date.
        String[] params = {username, "" + UserInfo.sex, UserInfo.birthday};
        postData(CHANGE_INFO, params);
    }

    public void updateSex(int sex) {
        String[] params = {UserInfo.username, "" + sex, UserInfo.birthday};
        postData(CHANGE_INFO, params);
    }

    public void updateBirth(String birth) {
        String[] params = {UserInfo.username, "" + UserInfo.sex, birth};
        postData(CHANGE_INFO, params);
    }

    public void updateHeadView(String src) {
        // Repeats the stored name, sex and birth date so that a picture change sends them
        // unchanged.
        String[] params = {UserInfo.username, "" + UserInfo.sex, UserInfo.birthday, src};
        postData(CHANGE_INFO, params);
    }

    @Override
    protected Map<String, String> setData(String action, Map<String, String> map, String[] data) {
        if (!view.isLogin())
            return null;
        map = getLoginInfo(map);
        map.put("username", data[0]);
        map.put("sex", data[1]);
        map.put("birth", data[2]);
        // Only updateHeadView passes a fourth value, so the other updates send no "src[]" field.
        if (data.length > 3)
            map.put("src[]", data[3]);
        return map;
    }

    @Override
    protected void getSuccess(String action, Map<String, Object> map) throws Exception {
        // UserInfo is not updated here; only the view learns of the success.
        view.execute(true);
    }

    @Override
    public void onRequestFailed(String action, Map<String, Object> map) {
        super.onRequestFailed(action, map);
        view.execute(false);
    }

    @Override
    public void onRequestException(String action, String error) {
        super.onRequestException(action, error);
        view.execute(false);
    }

    @Override
    public void onRequestError(String action, String error) {
        super.onRequestError(action, error);
        view.execute(false);
    }
}
