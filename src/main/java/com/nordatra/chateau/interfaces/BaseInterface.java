/*
 * Declares the login check, loading indicator and message display a view must provide.
 */
package com.nordatra.chateau.interfaces;

public interface BaseInterface {
    boolean isLogin();

    void showLoading(boolean show);

    void showToast(String msg);
}
