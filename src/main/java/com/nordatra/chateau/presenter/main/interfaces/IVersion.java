/*
 * View callback that receives a version code, passed as a float.
 */
package com.nordatra.chateau.presenter.main.interfaces;

import com.nordatra.chateau.interfaces.BaseInterface;

public interface IVersion extends BaseInterface {

    void setVerCode(float verCode);
}
