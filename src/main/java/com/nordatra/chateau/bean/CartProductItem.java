/*
 * Product line inside a cart group. It holds ids, display strings, a mutable quantity and two
 * caller-set flags, checked and changed, which are stored as int 0 or 1 and survive parceling.
 * CartItem creates these entries and selects them through setCheck.
 */
package com.nordatra.chateau.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CartProductItem implements Parcelable {
    private String cartId;
    private String productId;
    private String photo;
    private String name;
    private String price;
    private String src;
    /**
     * Quantity; setNum stores any int without bounds.
     */
    private int num;
    private int isCheck = 0;
    /**
     * Starts at 0, so isChanged() is false until setChanged(true) is called.
     */
    private int isChange = 0;

    /**
     * src comes before photo here, and the Parcel order follows that same sequence.
     */
    public CartProductItem(String cartId, String productId, String src, String photo, String name, String price, int num) {
        this.cartId = cartId;
        this.productId = productId;
        this.src = src;
        this.photo = photo;
        this.name = name;
        this.price = price;
        this.num = num;
    }

    public String getCartId() {
        return cartId;
    }

    public String getProductId() {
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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isCheck() {
        return isCheck == 1;
    }

    /**
     * true is stored as 1 and false as 0, matching what isCheck() tests.
     */
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck ? 1 : 0;
    }

    public boolean isChanged() {
        return isChange == 1;
    }

    public void setChanged(boolean isChange) {
        this.isChange = isChange ? 1 : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cartId);
        dest.writeString(this.productId);
        dest.writeString(this.src);
        dest.writeString(this.photo);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeInt(this.num);
        dest.writeInt(this.isCheck);
        dest.writeInt(this.isChange);
    }

    /**
     * Must read in the same order writeToParcel writes, or every later field shifts to the wrong
     * member.
     */
    private CartProductItem(Parcel in) {
        this.cartId = in.readString();
        this.productId = in.readString();
        this.src = in.readString();
        this.photo = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.num = in.readInt();
        this.isCheck = in.readInt();
        this.isChange = in.readInt();
    }

    public static final Parcelable.Creator<CartProductItem> CREATOR = new Parcelable.Creator<CartProductItem>() {
        @Override
        public CartProductItem createFromParcel(Parcel source) {
            return new CartProductItem(source);
        }

        @Override
        public CartProductItem[] newArray(int size) {
            return new CartProductItem[size];
        }
    };
}
