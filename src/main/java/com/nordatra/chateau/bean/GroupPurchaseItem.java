/*
 * Group-buy listing that holds target and current member counts, an end time and two price
 * strings. All values are set once by the constructor and are not checked.
 */
package com.nordatra.chateau.bean;

public class GroupPurchaseItem {
    private String id;
    private String name;
    private String photo;
    /**
     * Target count, stored as given; curNum is not compared with it here.
     */
    private int tagNum;
    private int curNum;
    private String endTime;
    private String price;
    private String origin_price;

    public GroupPurchaseItem(String id, String name, String photo, int tagNum, int curNum, String endTime, String price, String origin_price) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.tagNum = tagNum;
        this.curNum = curNum;
        this.endTime = endTime;
        this.price = price;
        this.origin_price = origin_price;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getTagNum() {
        return tagNum;
    }

    public int getCurNum() {
        return curNum;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Exposes the field origin_price under a camel-case getter name.
     */
    public String getOriginPrice() {
        return origin_price;
    }
}
