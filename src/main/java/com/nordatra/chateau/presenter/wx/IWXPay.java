/*
 * View contract that receives the partner, prepay, nonce, timestamp and sign strings that
 * WXPayPresenter parses from the server reply.
 */
package com.nordatra.chateau.presenter.wx;

import com.nordatra.chateau.interfaces.BaseInterface;

public interface IWXPay extends BaseInterface {
    void setWXPayArgs(String partnerid,String prepayId,String noncestr,String timestamp,String sign);
}
