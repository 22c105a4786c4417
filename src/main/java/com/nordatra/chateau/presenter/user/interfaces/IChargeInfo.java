/*
 * View contract for a balance screen: it receives the balance with whether a pay password exists,
 * and a created order number.
 */
package com.nordatra.chateau.presenter.user.interfaces;

import com.nordatra.chateau.interfaces.BaseInterface;

public interface IChargeInfo extends BaseInterface {
    void setChargeInfo(float balance, boolean hasPayPassword);
    void setOrder(String orderNum);
}
