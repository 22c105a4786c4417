/*
 * Callbacks through which a cart view receives its item list and whether a removal succeeded.
 */
package com.nordatra.chateau.presenter.shopping.interfaces;

import com.nordatra.chateau.bean.CartItem;
import com.nordatra.chateau.interfaces.BaseInterface;

import java.util.List;

public interface ICart extends BaseInterface {
    void setCartList(List<CartItem> list);

    void removeResult(boolean status);
}
