/*
 * Holds the fixed product data of one favourited entry, plus an isCheck flag that starts false and
 * is the only field that can change, through setCheck.
 */
package com.nordatra.chateau.bean;

import com.nordatra.chateau.bean.interfaces.ICollectItem;

/**
 * 收藏的商品，id为收藏记录id，productId为商品id
 */
public class CollectProductItem implements ICollectItem {
    private String id;
    private String productId;
    private String name;
    private String photo;
    private String price;
    /**
     * Selection state for the list. It is not taken by the constructor, so every new item starts
     * unchecked.
     */
    private boolean isCheck;

    public CollectProductItem(String id, String productId, String name, String photo, String price) {
        this.id = id;
        this.productId = productId;
        this.name = name;
        this.photo = photo;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPrice() {
        return price;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
