/*
 * Declares the callback a view implements to be told whether the current item is liked.
 */
package com.nordatra.chateau.presenter.product.interfaces;

import com.nordatra.chateau.interfaces.BaseInterface;

public interface ICollect extends BaseInterface {

    void setLike(boolean isLike);

}
