/*
 * Product card record with three constructors. The shorter ones leave origin_price null, num 0 and
 * is_self false, and nothing changes after construction.
 */
package com.nordatra.chateau.bean;

public class ProductItem {
    private String id;
    private String photo;
    private String name;
    private String price;
    private String origin_price;
    private int num;
    private boolean is_self;

    /**
     * origin_price stays null, so getOriginPrice() returns null for items built this way.
     */
    public ProductItem(String id, String photo, String name, String price) {
        this.id = id;
        this.photo = photo;
        this.name = name;
        this.price = price;
    }

    public ProductItem(String id, String photo, String name, String price, String origin_price) {
        this.id = id;
        this.photo = photo;
        this.name = name;
        this.price = price;
        this.origin_price = origin_price;
    }

    /**
     * The only constructor that sets num and is_self.
     */
    public ProductItem(String id, String photo, String name, String price, String origin_price, int num, boolean is_self) {
        this.id = id;
        this.photo = photo;
        this.name = name;
        this.price = price;
        this.origin_price = origin_price;
        this.num = num;
        this.is_self = is_self;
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

    public String getPrice() {
        return price;
    }

    public String getOriginPrice() {
        return origin_price;
    }

    public int getNum() {
        return num;
    }

    public boolean isSelf() {
        return is_self;
    }
}
