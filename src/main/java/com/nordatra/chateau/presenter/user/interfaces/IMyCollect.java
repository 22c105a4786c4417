/*
 * View contract for collected items: it accepts a list of any ICollectItem subtype and is told
 * whether removing an item succeeded.
 */
package com.nordatra.chateau.presenter.user.interfaces;

import com.nordatra.chateau.bean.interfaces.ICollectItem;
import com.nordatra.chateau.interfaces.BaseInterface;

import java.util.List;

public interface IMyCollect extends BaseInterface {
    void setList(List<? extends ICollectItem> list);
    void removeSuc(boolean isSuc);
}
