/*
 * Order header for order lists. It holds seller data, status, totals and a list of
 * OrderProductItem, and it can be parceled with its products. Every field starts at a default (""
 * for strings, -1 status, isComment 1, isGroup 0, empty product list), and each constructor
 * overwrites only its own subset.
 */
package com.nordatra.chateau.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderListItem implements Parcelable {
    private String id = "";
    private String orderNum = "";
    private String sellerId = "";
    private String sellerName = "";
    /**
     * Stays -1 unless one of the constructors that take a status is used.
     */
    private int status = -1;
    private List<OrderProductItem> productList = new ArrayList<>();
    private String totalPrice = "";
    private String date = "";
    /**
     * Defaults to 1 and is returned as a raw int; only the eight-argument constructor changes it.
     */
    private int isComment = 1;
    /**
     * Stored as 0 or 1 and reported as a boolean by isGroup().
     */
    private int isGroup = 0;

    /**
     * For example, new OrderListItem("s1", "Shop") leaves id "", status -1, totalPrice "",
     * isComment 1 and isGroup false.
     */
    public OrderListItem(String sellerId, String sellerName) {
        this.sellerId = sellerId;
        this.sellerName = sellerName;
    }

    public OrderListItem(String sellerId, String sellerName, boolean isGroup) {
        this.sellerId = sellerId;
        this.sellerName = sellerName;
        this.isGroup = isGroup ? 1 : 0;
    }

    /**
     * Leaves both seller fields as "", with the product list empty.
     */
    public OrderListItem(String id, int status, String date) {
        this.id = id;
        this.status = status;
        this.date = date;
    }

    /**
     * Receives the price argument as totalPrice; isGroup stays 0.
     */
    public OrderListItem(String id, String order_num, String sellerId, String sellerName, int status, String price, String date, int isComment) {
        this.id = id;
        this.orderNum = order_num;
        this.sellerId = sellerId;
        this.sellerName = sellerName;
        this.status = status;
        this.totalPrice = price;
        this.date = date;
        this.isComment = isComment;
    }

    public String getId() {
        return id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the live list, so additions through it or through addProduct are both parceled.
     */
    public List<OrderProductItem> getProductList() {
        return productList;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getDate() {
        return date;
    }

    public int getIsComment() {
        return isComment;
    }

    public boolean isGroup() {
        return isGroup == 1;
    }

    /**
     * The first argument becomes OrderProductItem's productId; src comes before photo.
     */
    public void addProduct(String productId, String src, String photo, String name, String price, int num) {
        productList.add(new OrderProductItem(productId, src, photo, name, price, num));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.orderNum);
        dest.writeString(this.sellerId);
        dest.writeString(this.sellerName);
        dest.writeInt(this.status);
        // Read back with createTypedArrayList and OrderProductItem.CREATOR, keeping the product
        // order.
        dest.writeTypedList(this.productList);
        dest.writeString(this.totalPrice);
        dest.writeString(this.date);
        dest.writeInt(this.isComment);
        dest.writeInt(this.isGroup);
    }

    /**
     * Reads in the same sequence writeToParcel writes. Strings set to null by a constructor come
     * back null rather than "".
     */
    private OrderListItem(Parcel in) {
        this.id = in.readString();
        this.orderNum = in.readString();
        this.sellerId = in.readString();
        this.sellerName = in.readString();
        this.status = in.readInt();
        this.productList = in.createTypedArrayList(OrderProductItem.CREATOR);
        this.totalPrice = in.readString();
        this.date = in.readString();
        this.isComment = in.readInt();
        this.isGroup = in.readInt();
    }

    public static final Parcelable.Creator<OrderListItem> CREATOR = new Parcelable.Creator<OrderListItem>() {
        @Override
        public OrderListItem createFromParcel(Parcel source) {
            return new OrderListItem(source);
        }

        @Override
        public OrderListItem[] newArray(int size) {
            return new OrderListItem[size];
        }
    };
}
