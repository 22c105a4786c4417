/*
 * View contract that is told only whether a personal-info update succeeded.
 */
package com.nordatra.chateau.presenter.user.interfaces;

import com.nordatra.chateau.interfaces.BaseInterface;

public interface IUpdatePersonalInfo extends BaseInterface {
    void execute(boolean isSuc);
}
