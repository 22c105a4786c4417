/*
 * Feeds the wallet screen: the balance, pending and withdrawn totals, and the history of
 * withdrawal requests. Both keys send only the login fields, and getSuccess dispatches replies by
 * key. The history reply arrives as parallel JSON arrays, one per column, which are zipped by
 * index into WithdrawHistoryItem objects.
 */
package com.nordatra.chateau.presenter.user;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.WithdrawHistoryItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.my.wallet.WalletActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * @Description: 我的钱包
 */
public class WalletPresenter extends BasePresenter {

    public final String WITHDRAW_INFO = "withdrawInfo";
    public final String WITHDRAW_LIST = "withdrawList";
    private WalletActivity view;

    public WalletPresenter(WalletActivity view) {
        super(view, RequestType.USER);
        this.view = view;
    }

    @Override
    protected Map<String, String> setData(String key, Map<String, String> map, String[] arr) {
        // No parameters are built for a user who is not logged in.
        if (!view.isLogin()) return null;
        return getLoginInfo(map);
    }

    @Override
    protected void getSuccess(String key, Map<String, Object> map) throws Exception {
        switch (key) {
            case WITHDRAW_INFO:
                // Unlike the home screen, the balance is shown as the raw string with no float
                // formatting.
                view.setMoney(Formats.toStr(map.get("balance")));
                view.setCheckMoney(Formats.toStr(map.get("check")) + "元");
                view.setWithdraw(Formats.toStr(map.get("total")) + "元");
                break;
            case WITHDRAW_LIST:
                // Each field is a separate array and items at the same index belong together.
                JSONArray outcome = (JSONArray) map.get("status");
                JSONArray time = (JSONArray) map.get("addtime");
                JSONArray money = (JSONArray) map.get("amount");
                JSONArray message = (JSONArray) map.get("refuse_reason");
                List<WithdrawHistoryItem> array = new ArrayList<>();
                // A missing or empty status array clears the list with null rather than an empty
                // list.
                if (outcome == null || outcome.length() == 0) {
                    view.setList(null);
                    return;
                }
                // The status array sets the item count; shorter columns are padded with "", e.g.
                // status [1, 2] with addtime ["t1"] gives the second item an empty time.
                for (int i = 0; i < outcome.length(); i++) {
                    int outcomeItem = i < outcome.length() ? Formats.toInt(outcome.get(i)) : 0;
                    String timeItem = (time == null || i >= time.length()) ? "" :
                            Formats.toStr(time.get(i));
                    String moneyItem =
                            (money == null || i >= money.length()) ? "" : Formats.toStr(money.get(i));
                    String messageItem =
                            (message == null || i >= message.length()) ? "" :
                                    Formats.toStr(message.get(i));
                    array.add(new WithdrawHistoryItem(outcomeItem, timeItem, moneyItem,
                            messageItem));
                }
                view.setList(array);
                break;
        }
    }
}
