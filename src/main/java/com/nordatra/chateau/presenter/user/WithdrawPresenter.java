/*
 * Submits a withdrawal request to a bank account for the signed-in user from WithdrawActivity.
 * post sends the amount, bank number, account and holder name under the "withdrawApply" key,
 * setData maps them by position onto request fields next to the login fields, and a success shows
 * a confirmation toast and closes the activity.
 */
package com.nordatra.chateau.presenter.user;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.view.my.wallet.WithdrawActivity;

import java.util.Map;

/**
 * @Description ///提现
 */
public class WithdrawPresenter extends BasePresenter {

    private WithdrawActivity view;

    public WithdrawPresenter(WithdrawActivity view) {
        super(view, RequestType.USER);
        this.view = view;
    }

    public void post(String amount, String bank_no, String account, String name) {
        postData("withdrawApply", amount, bank_no, account, name);
    }

    @Override
    protected Map<String, String> setData(String key, Map<String, String> map, String[] arr) {
        // Requires a login; arr must hold four values in the order post passes them.
        if (!view.isLogin()) return null;
        Map<String, String> params = getLoginInfo(map);
        params.put("amount", arr[0]);
        params.put("bank_no", arr[1]);
        params.put("account", arr[2]);
        params.put("name", arr[3]);
        return getLoginInfo(map);
    }

    @Override
    protected void getSuccess(String key, Map<String, Object> map) throws Exception {
        // Only one key is posted, so any success is the withdrawal and the reply body is not read.
        view.showToast("提现申请已提交");
        view.finish();
    }
}
