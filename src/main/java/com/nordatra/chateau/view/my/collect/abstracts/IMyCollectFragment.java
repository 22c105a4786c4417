/*
 * Abstract fragment base whose subclasses must answer a checked query, accept a check state and
 * delete.
 */
package com.nordatra.chateau.view.my.collect.abstracts;

import com.nordatra.chateau.base.BaseFragment;

public abstract class IMyCollectFragment extends BaseFragment {

    public abstract boolean hasChecked();

    public abstract void setCheckState(boolean isCheck);

    public abstract void delete();
}
