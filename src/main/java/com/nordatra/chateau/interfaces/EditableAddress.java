/*
 * Callback that receives the address item whose edit action was chosen.
 */
package com.nordatra.chateau.interfaces;

import com.nordatra.chateau.bean.AddressItem;

public interface EditableAddress {

    void onEditClick(AddressItem curInfo);

}
