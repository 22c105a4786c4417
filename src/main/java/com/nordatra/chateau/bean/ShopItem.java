/*
 * Shop listing record set once by the constructor. Its address code getter normalises empty
 * values.
 */
package com.nordatra.chateau.bean;

import com.nordatra.chateau.utils.Formats;

public class ShopItem {
    private String id;
    private String photo;
    private String name;
    private String addrCode;
    private String addr;
    /**
     * Stored as given; there is no range check.
     */
    private int volume;
    private String distance;

    public ShopItem(String id, String photo, String name, String addrCode, String addr, int volume, String distance) {
        this.id = id;
        this.photo = photo;
        this.name = name;
        this.addrCode = addrCode;
        this.addr = addr;
        this.volume = volume;
        this.distance = distance;
    }

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the literal "" whenever Formats.isEmptyStr reports the stored code empty, and
     * otherwise returns the stored code.
     */
    public String getAddrCode() {
        if (Formats.isEmptyStr(addrCode)) return "";
        return addrCode;
    }

    public String getAddr() {
        return addr;
    }

    public int getVolume() {
        return volume;
    }

    public String getDistance() {
        return distance;
    }
}
