/*
 * Uploads one review photo for the logged-in user under the commentImg key and returns the
 * server-side path to the photo screen through getServiceSrc.
 */
package com.nordatra.chateau.presenter.product;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.base.PhotoActivity;
import com.nordatra.chateau.base.interfaces.IPhotoPresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;

import java.util.Map;

public class CommentPhotoPresenter extends BasePresenter implements IPhotoPresenter {

    private PhotoActivity view;

    public CommentPhotoPresenter(PhotoActivity view) {
        super(view, RequestType.PRODUCT);
        this.view = view;
    }

    @Override
    public void postPhoto(String path) {
        // The file path is the only positional value and is read back as values[0] in setData.
        postPhotoKeyFile("commentImg", path);
    }

    @Override
    protected Map<String, String> setData(String subClass, Map<String, String> map, String[] values) {
        if(!view.isLogin()) {
            return null;
        }

        map = getLoginInfo(map);

        // The path is sent under the array-style field name src[].
        map.put("src[]", values[0]);

        return map;
    }

    @Override
    protected void getSuccess(String key, Map<String, Object> items) throws Exception {
        String src = Formats.toStr(items.get("src"));

        view.getServiceSrc(src);
    }
}
