/*
 * Product line within an order that can be parceled. It holds the product id, display strings, a
 * price string and a quantity that setNum can change.
 */
package com.nordatra.chateau.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderProductItem implements Parcelable {
    /**
     * Filled from the constructor parameter named id, and returned by getId().
     */
    private String productId;
    private String photo;
    private String src;
    private String name;
    private String price;
    private int num;

    /**
     * src is taken before photo, and both the parcel write and read follow that order.
     */
    public OrderProductItem(String id, String src, String photo, String name, String price, int num) {
        this.productId = id;
        this.src = src;
        this.photo = photo;
        this.name = name;
        this.price = price;
        this.num = num;
    }

    public String getId() {
        return productId;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSrc() {
        return src;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Stores any int without bounds.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeString(this.src);
        dest.writeString(this.photo);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeInt(this.num);
    }

    /**
     * Must mirror writeToParcel: productId, src, photo, name, price, then num.
     */
    private OrderProductItem(Parcel in) {
        this.productId = in.readString();
        this.src = in.readString();
        this.photo = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.num = in.readInt();
    }

    public static final Parcelable.Creator<OrderProductItem> CREATOR = new Parcelable.Creator<OrderProductItem>() {
        @Override
        public OrderProductItem createFromParcel(Parcel source) {
            return new OrderProductItem(source);
        }

        @Override
        public OrderProductItem[] newArray(int size) {
            return new OrderProductItem[size];
        }
    };
}
