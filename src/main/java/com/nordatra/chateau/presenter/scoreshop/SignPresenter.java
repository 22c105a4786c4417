/*
 * Reads and performs the daily check-in for a logged-in user; both actions send only the login
 * info. signDays is shared between the two responses: the status response sets it, and a
 * successful check-in advances it locally without reading the response. The status should
 * therefore be loaded first, or the count starts from 0.
 */
package com.nordatra.chateau.presenter.scoreshop;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.my.scroe.ScoreMallActivity;

import java.util.Map;

public class SignPresenter extends BasePresenter {

    public final String SIGN_LIST = "signList";
    public final String SIGN = "sign";

    private ScoreMallActivity view;
    private int signDays;

    public SignPresenter(ScoreMallActivity view){
        super(view, RequestType.SCORE_SHOP);
        this.view = view;

    }

    @Override
    protected Map<String, String> setData(String action, Map<String, String> map, String[] param){
        if(!view.isLogin())
            return null;
        return getLoginInfo(map);
    }

    @Override
    protected void getSuccess(String action, Map<String, Object> map) throws Exception {
        switch (action){
            case SIGN_LIST:
                // The server count is clamped to 0..7, so 9 becomes 7 and -2 becomes 0.
                signDays = Formats.toInt(map.get("sign_days"));
                if(signDays < 0)
                    signDays = 0;
                if(signDays > 7)
                    signDays = 7;
                // An is_sign value of 1 means today's check-in is already done.
                view.setButtonState((Formats.toInt(map.get("is_sign")) == 1), signDays);
                view.setSignDay(signDays);
                break;

            case SIGN:
                // The count advances and wraps after seven days: 3 becomes 4, and 7 becomes 1.
                if(signDays < 7){
                    signDays += 1;
                }else {
                    signDays = 1;
                }
                view.setButtonState(true, signDays);
                view.setSignDay(signDays);
                break;

        }

    }

}
