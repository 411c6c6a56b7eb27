/*
 * Parcelable membership card offer with name, descriptions, price strings, image urls, type,
 * coupon id and amount to pay. Prices are kept as Strings, and isShowPrice is carried as a flag
 * beside them. The fifteen fields are written and read in one fixed sequence shared by
 * writeToParcel and the Parcel constructor.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VipCard implements Parcelable {

    public int id;
    public String name;
    public String desc;
    /**
     * The price fields here and below are Strings, not numbers, so no arithmetic or formatting is
     * done on them in this class.
     */
    public String price;
    public boolean isShowPrice;
    public String marketPrice;
    public int amount;
    public String url;
    public String smallUrl;
    public String shortName;
    /**
     * This default applies only to cards made with the no-argument constructor; the Parcel
     * constructor overwrites it with whatever was written, which may be null.
     */
    public String newUserDis = "xx";
    public int type;
    public String optimalPrice;
    public int couponId;
    public String realPay;

    /**
     * realPay is public as well, so this getter and setter are not the only way it is read or
     * changed.
     */
    public String getRealPay() {
        return realPay;
    }

    public void setRealPay(String realPay) {
        this.realPay = realPay;
    }

    @Override
    public String toString() {
        return "VipCard{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", price='" + price + '\'' +
                ", isShowPrice=" + isShowPrice +
                ", marketPrice='" + marketPrice + '\'' +
                ", amount=" + amount +
                ", url='" + url + '\'' +
                ", smallUrl='" + smallUrl + '\'' +
                ", shortName='" + shortName + '\'' +
                ", newUserDis='" + newUserDis + '\'' +
                ", type=" + type +
                ", optimalPrice=" + optimalPrice +
                ", couponId=" + couponId +
                ", realPay='" + realPay + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all fifteen fields in declaration order, with the boolean as a single byte.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.price);
        // isShowPrice goes out as byte 1 or 0 and is read back as true for any non-zero byte.
        dest.writeByte(this.isShowPrice ? (byte) 1 : (byte) 0);
        dest.writeString(this.marketPrice);
        dest.writeInt(this.amount);
        dest.writeString(this.url);
        dest.writeString(this.smallUrl);
        dest.writeString(this.shortName);
        dest.writeString(this.newUserDis);
        dest.writeInt(this.type);
        dest.writeString(this.optimalPrice);
        dest.writeInt(this.couponId);
        dest.writeString(this.realPay);
    }

    public VipCard() {
    }

    /**
     * The read order here must match writeToParcel field for field, or every later value lands in
     * the wrong field.
     */
    protected VipCard(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.desc = in.readString();
        this.price = in.readString();
        this.isShowPrice = in.readByte() != 0;
        this.marketPrice = in.readString();
        this.amount = in.readInt();
        this.url = in.readString();
        this.smallUrl = in.readString();
        this.shortName = in.readString();
        this.newUserDis = in.readString();
        this.type = in.readInt();
        this.optimalPrice = in.readString();
        this.couponId = in.readInt();
        this.realPay = in.readString();
    }

    public static final Parcelable.Creator<VipCard> CREATOR = new Parcelable.Creator<VipCard>() {
        @Override
        public VipCard createFromParcel(Parcel source) {
            return new VipCard(source);
        }

        @Override
        public VipCard[] newArray(int size) {
            return new VipCard[size];
        }
    };
}
