/*
 * View contract for address screens: the presenter passes in the loaded AddressItem list and a
 * separate success flag for a request's outcome.
 */
package com.nordatra.chateau.presenter.user.interfaces;

import com.nordatra.chateau.bean.AddressItem;
import com.nordatra.chateau.interfaces.BaseInterface;

import java.util.List;

public interface IAddress extends BaseInterface {
    void setList(List<AddressItem> list);
    void isSucResponse(boolean isSuc);
}
