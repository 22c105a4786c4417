/*
 * View contract for coupon screens: the presenter passes in an ArrayList of CouponsItem and a
 * boolean telling whether a request succeeded.
 */
package com.nordatra.chateau.presenter.user.interfaces;

import com.nordatra.chateau.bean.CouponsItem;
import com.nordatra.chateau.interfaces.BaseInterface;

import java.util.ArrayList;

public interface ICoupons extends BaseInterface {
    void setCoupons(ArrayList<CouponsItem> list);
    void isSucResponse(boolean isSuc);
}
