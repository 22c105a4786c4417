/*
 * Submits a new payment password, optionally with the current one, and reports the outcome to the
 * balance-password screen through suc or fail.
 */
package com.nordatra.chateau.presenter.user;

import android.text.TextUtils;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.view.my.charge.BalancePasswordActivity;

import java.util.Map;

public class BalancePasswordPresenter extends BasePresenter {
    private BalancePasswordActivity view;
    /**
     * Set by post just before postData, so that setData knows whether to send old_password. A
     * direct postData call would reuse whatever value was left from the last post.
     */
    private boolean hasOldPw;

    public BalancePasswordPresenter(BalancePasswordActivity view) {
        super(view, RequestType.USER);
        this.view = view;
    }

    public void post(String pw, String old_pw) {
        hasOldPw = !TextUtils.isEmpty(old_pw);
        postData("payPassword", pw, old_pw);
    }

    @Override
    protected Map<String, String> setData(String method, Map<String, String> data, String[] params) {
        if (!view.isLogin()) return null;
        Map<String, String> map = getLoginInfo(data);
        map.put("password", params[0]);
        // When old_pw is null or "", only password is sent and params[1] is never read.
        if (hasOldPw) {
            map.put("old_password", params[1]);
        }
        return map;
    }

    @Override
    protected void getSuccess(String method, Map<String, Object> map) throws Exception {
        view.suc();
    }

    @Override
    public void onRequestFailed(String method, Map<String, Object> map) {
        // Here fail is called before the base handling runs, not after it.
        view.fail();
        super.onRequestFailed(method, map);
    }

    @Override
    public void onRequestException(String method, String message) {
        view.fail();
        super.onRequestException(method, message);
    }

    @Override
    public void onRequestError(String method, String message) {
        view.fail();
        super.onRequestError(method, message);
    }
}
