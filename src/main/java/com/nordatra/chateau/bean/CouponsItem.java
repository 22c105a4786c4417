/*
 * Coupon record that can travel through a Parcel. Three constructors fill more or fewer
 * identifiers; whatever is left out stays null. Price is kept as a string, and satisfy as a float.
 */
package com.nordatra.chateau.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponsItem implements Parcelable {
    private String id;
    private String ticketId;
    private String price;
    private int type;
    private String date;
    /**
     * Float amount, read back with readFloat in the Parcel constructor.
     */
    private float satisfy;

    /**
     * Leaves id and ticketId null; writeString accepts null and readString returns it, so a
     * parceled copy keeps both null.
     */
    public CouponsItem(String price, int type, String date, float satisfy) {
        this.price = price;
        this.type = type;
        this.date = date;
        this.satisfy = satisfy;
    }

    /**
     * Leaves only id null.
     */
    public CouponsItem(String ticketId, String price, int type, String date, float satisfy) {
        this.ticketId = ticketId;
        this.price = price;
        this.type = type;
        this.date = date;
        this.satisfy = satisfy;
    }

    public CouponsItem(String id, String ticketId, String price, int type, String date, float satisfy) {
        this.id = id;
        this.ticketId = ticketId;
        this.price = price;
        this.type = type;
        this.date = date;
        this.satisfy = satisfy;
    }

    public String getId() {
        return id;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public float getSatisfy() {
        return satisfy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: id, ticketId, price, type, date, satisfy.
        dest.writeString(this.id);
        dest.writeString(this.ticketId);
        dest.writeString(this.price);
        dest.writeInt(this.type);
        dest.writeString(this.date);
        dest.writeFloat(this.satisfy);
    }

    /**
     * It is protected, unlike the private Parcel constructors of the other beans, so a subclass
     * can reuse it.
     */
    protected CouponsItem(Parcel in) {
        this.id = in.readString();
        this.ticketId = in.readString();
        this.price = in.readString();
        this.type = in.readInt();
        this.date = in.readString();
        this.satisfy = in.readFloat();
    }

    /**
     * createFromParcel delegates to the protected constructor, so the read order defined there is
     * the only one used.
     */
    public static final Parcelable.Creator<CouponsItem> CREATOR = new Parcelable.Creator<CouponsItem>() {
        @Override
        public CouponsItem createFromParcel(Parcel source) {
            return new CouponsItem(source);
        }

        @Override
        public CouponsItem[] newArray(int size) {
            return new CouponsItem[size];
        }
    };
}
