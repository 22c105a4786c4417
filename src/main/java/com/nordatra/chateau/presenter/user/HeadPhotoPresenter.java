/*
 * Uploads a chosen head photo under the imgUpload method and passes the src the server returns
 * back to the photo screen.
 */
package com.nordatra.chateau.presenter.user;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.base.PhotoActivity;
import com.nordatra.chateau.base.interfaces.IPhotoPresenter;
import com.nordatra.chateau.enums.RequestType;

import java.util.Map;

import static com.nordatra.chateau.utils.Formats.toStr;

public class HeadPhotoPresenter extends BasePresenter implements IPhotoPresenter {
    private PhotoActivity view;

    public HeadPhotoPresenter(PhotoActivity view) {
        super(view, RequestType.USER);
        this.view = view;
    }

    @Override
    public void postPhoto(String path) {
        postPhotoKeyFile("imgUpload", path);
    }

    @Override
    protected Map<String, String> setData(String method, Map<String, String> data, String[] params) {
        if (!view.isLogin()) return null;
        Map<String, String> map = getLoginInfo(data);
        // params[0] goes under the array-style key src[]. Without a login, nothing is built and
        // null is returned.
        map.put("src[]", params[0]);
        return map;
    }

    @Override
    protected void getSuccess(String method, Map<String, Object> data) throws Exception {
        // The view receives the src value from the server, not the local path that was uploaded.
        String photo = toStr(data.get("src"));
        view.getServiceSrc(photo);
    }
}
