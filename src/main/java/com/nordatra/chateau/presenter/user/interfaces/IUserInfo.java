/*
 * View contract that a presenter fills one field at a time with user profile values; each setter
 * fixes its own type (string, float or int).
 */
package com.nordatra.chateau.presenter.user.interfaces;

import com.nordatra.chateau.interfaces.BaseInterface;

public interface IUserInfo extends BaseInterface {
    void setHeadPhoto(String url);
    void setUserName(String name);
    void setMoney(float money);
    void setTeamAmount(String amount);
    void setType(int type);
    void setWithdraw(String val);
    void setCheckMoney(String val);
}
