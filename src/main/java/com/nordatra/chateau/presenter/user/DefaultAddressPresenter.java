/*
 * Fetches the user's default receive address and hands the view its id, the combined address text,
 * the name and the tel.
 */
package com.nordatra.chateau.presenter.user;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.user.interfaces.IDefaultAddress;

import java.util.Map;

import static com.nordatra.chateau.utils.Formats.toStr;

public class DefaultAddressPresenter extends BasePresenter {
    private IDefaultAddress view;

    public DefaultAddressPresenter(IDefaultAddress view) {
        super(view, RequestType.USER);
        this.view = view;
    }

    /**
     * Sends receiveDefAddr with no params, so setData adds only login info.
     */
    public void post() {
        postData("receiveDefAddr");
    }

    @Override
    protected Map<String, String> setData(String method, Map<String, String> data, String[] params) {
        if (!view.isLogin()) return null;
        return getLoginInfo(data);
    }

    @Override
    protected void getSuccess(String method, Map<String, Object> map) throws Exception {
        String id = toStr(map.get("Id"));

        StringBuilder addrSb = new StringBuilder();
        // addr_code and addr are joined with a single space, so "X" and "Y" give "X Y".
        addrSb.append(toStr(map.get("addr_code"))).append(" ").append(toStr(map.get("addr")));
        String addr = addrSb.toString();

        String name = toStr(map.get("name"));
        String tel = toStr(map.get("tel"));

        view.setAddress(id,addr, name, tel);
    }
}
