/*
 * Address record built from five strings, with a separate default flag that starts false and is
 * only changed through setDef.
 */
package com.nordatra.chateau.bean;

public class AddressItem {
    private String id;
    private String name;
    private String tel;
    private String addrCode;
    private String address;
    private boolean isDef;

    public AddressItem(String id, String name, String tel, String addrCode, String address) {
        this.id = id;
        this.name = name;
        this.tel = tel;
        this.addrCode = addrCode;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getAddrCode() {
        return addrCode;
    }

    public String getAddress() {
        return address;
    }

    public boolean isDef() {
        return isDef;
    }

    /**
     * Only the value 1 marks the address as default; 0, 2 or -1 all give false.
     */
    public void setDef(int isDef) {
        this.isDef = isDef == 1;
    }
}
