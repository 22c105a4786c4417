/*
 * View contract that receives one address as four strings: id, address text, name and phone.
 */
package com.nordatra.chateau.presenter.user.interfaces;

import com.nordatra.chateau.interfaces.BaseInterface;

public interface IDefaultAddress extends BaseInterface {
    void setAddress(String id, String address, String name, String tel);
}
