/*
 * View contract reporting a login-related action together with its result string, or the failure
 * of that action.
 */
package com.nordatra.chateau.presenter.user.interfaces;

import com.nordatra.chateau.interfaces.BaseInterface;

public interface ILogin extends BaseInterface {
    void execute(String action, String result);
    void fail(String action);
}
