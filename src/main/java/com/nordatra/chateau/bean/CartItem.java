/*
 * Seller group in a shopping cart. It owns a list of CartProductItem entries plus a checked flag,
 * and it can be passed through a Parcel together with its products. The flag is stored as int 0 or
 * 1 so it can be written with writeInt.
 */
package com.nordatra.chateau.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CartItem implements Parcelable {
    private String sellerId;
    private String sellerName;
    private List<CartProductItem> productList;
    private int isCheck = 0;

    public CartItem(String sellerId, String sellerName) {
        this.sellerId = sellerId;
        this.sellerName = sellerName;
        this.productList = new ArrayList<>();
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    /**
     * Returns the live list, so changes made by callers change this item and whatever is later
     * parceled.
     */
    public List<CartProductItem> getProductList() {
        return productList;
    }

    /**
     * Arguments go to the CartProductItem constructor in the same order, with src before photo.
     */
    public void addProduct(String cartId, String productId, String src, String photo, String name, String price, int num) {
        productList.add(new CartProductItem(cartId, productId, src, photo, name, price, num));
    }

    public boolean isCheck() {
        return isCheck == 1;
    }

    /**
     * Changes only the seller flag; the products keep their own flags.
     */
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck ? 1 : 0;
    }

    /**
     * Sets the seller flag and then every product's flag to the same value, so after
     * checkAll(true) each entry reports isCheck() true.
     */
    public void checkAll(boolean isCheck) {
        this.isCheck = isCheck ? 1 : 0;

        for (int i = 0; i < productList.size(); i++) {
            productList.get(i).setCheck(isCheck);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sellerId);
        dest.writeString(this.sellerName);
        // Paired with createTypedArrayList in the Parcel constructor, which rebuilds each product
        // through CartProductItem.CREATOR.
        dest.writeTypedList(this.productList);
        dest.writeInt(this.isCheck);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; any change to one side must
     * be made to the other.
     */
    private CartItem(Parcel in) {
        this.sellerId = in.readString();
        this.sellerName = in.readString();
        this.productList = in.createTypedArrayList(CartProductItem.CREATOR);
        this.isCheck = in.readInt();
    }

    public static final Parcelable.Creator<CartItem> CREATOR = new Parcelable.Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel source) {
            return new CartItem(source);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };
}
