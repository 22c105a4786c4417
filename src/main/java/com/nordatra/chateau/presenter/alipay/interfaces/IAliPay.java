/*
 * View that receives the payment order string once the request succeeds.
 */
package com.nordatra.chateau.presenter.alipay.interfaces;

import com.nordatra.chateau.interfaces.BaseInterface;

public interface IAliPay extends BaseInterface{
    void setALiOrderInfo(String orderInfo);
}
