/*
 * Uploads one refund photo through postPhoto and passes the "src" value from the response to the
 * view's getSrc. After the base handling, each of the three failure callbacks passes "" to getSrc,
 * so an empty string there stands for a failed upload.
 */
package com.nordatra.chateau.presenter.user;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.my.order.OrderReturnActivity;

import java.util.Map;

public class OrderReturnPhotoPresenter extends BasePresenter {

    private OrderReturnActivity view;

    public OrderReturnPhotoPresenter(OrderReturnActivity view) {
        super(view, RequestType.USER);
        this.view = view;
    }

    @Override
    protected Map<String, String> setData(String action, Map<String, String> map, String[] data) {
        if (!view.isLogin())
            return null;
        map = getLoginInfo(map);
        // Login info goes with data[0] under the array-style key "src[]".
        map.put("src[]", data[0]);
        return map;
    }

    public void postPhoto(String file){
        postPhotoKeyFile("refundimgUpload", file);
    }

    @Override
    protected void getSuccess(String action, Map<String, Object> map) throws Exception {
        String src = Formats.toStr(map.get("src"));
        view.getSrc(src);
    }

    @Override
    public void onRequestFailed(String action, Map<String, Object> map) {
        super.onRequestFailed(action, map);
        // Passing "" means getSrc is called on a failure as well as on a success.
        view.getSrc("");
    }

    @Override
    public void onRequestException(String action, String error) {
        super.onRequestException(action, error);
        view.getSrc("");
    }

    @Override
    public void onRequestError(String action, String error) {
        super.onRequestError(action, error);
        view.getSrc("");
    }

}
