/*
 * Saved-shop entry for a collection list. It carries ids, display data and a selection flag, which
 * starts false and is changed only through setCheck.
 */
package com.nordatra.chateau.bean;

import com.nordatra.chateau.bean.interfaces.ICollectItem;

public class CollectShopItem implements ICollectItem {
    private String id;
    private String shopId;
    private String photo;
    private String name;
    /**
     * Stored as given in the constructor; there are no setters for it.
     */
    private int vol;
    private String addr;
    private boolean isCheck;

    /**
     * Takes name before photo, unlike the field order, so callers must pass the values in this
     * argument order.
     */
    public CollectShopItem(String id, String shopId, String name, String photo, int vol, String addr) {
        this.id = id;
        this.shopId = shopId;
        this.name = name;
        this.photo = photo;
        this.vol = vol;
        this.addr = addr;
    }

    public String getId() {
        return id;
    }

    public String getShopId() {
        return shopId;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public int getVol() {
        return vol;
    }

    public String getAddr() {
        return addr;
    }

    /**
     * Selection state for list editing; it starts false because the constructor does not set it.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
