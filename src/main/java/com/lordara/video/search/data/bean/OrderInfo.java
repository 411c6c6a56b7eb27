/*
 * Holds one order or package record: order and package ids, name, billing code, duration, prices,
 * product type, activation and account details, and a numeric status. canClick and getStatusDesc
 * derive UI state only from status. The object is Parcelable, with strings, an int, and booleans
 * stored as single bytes in one fixed order. The Parcel constructor reads them back in the same
 * order.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {
    public String orderID; // 订单号
    public String id; // 套餐编号
    public String name; // 套餐名
    public String code; // 计费代码
    public String time; // 套餐有效时长
    public String total; // 套餐价格
    public String discount;
    public String real; // 实际缴费
    public String shortName;
    public int type; // 产品类型
    public String typeName; // 产品名称
    public boolean active; // 激活状态
    public String payAccount; // 支付账号
    public String channel; // 渠道
    public boolean usable;
    /**
     * Drives both canClick and getStatusDesc. Values 0 to 3 get their own labels, and anything
     * else falls to a shared label.
     */
    public int status;

    /**
     * True only for status 0 or below. For example, status 0 or -1 gives true, while 1, 2 and 3
     * give false.
     */
    public boolean canClick() {
        return status < 1;
    }

    /**
     * Maps 0 to "activate", 1 to "activated", 2 to "expired" and 3 to "invalid". Every other
     * value, such as -1 or 4, maps to "reactivate". So status -1 is both clickable and labelled
     * "reactivate".
     */
    public String getStatusDesc() {
        return status == 0 ? "激活" : (status == 1 ? "已激活" : (status == 2 ? "已过期" : (status == 3 ? "已失效" : "重新激活")));
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "orderID='" + orderID + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", time='" + time + '\'' +
                ", total='" + total + '\'' +
                ", discount='" + discount + '\'' +
                ", real='" + real + '\'' +
                ", shortName='" + shortName + '\'' +
                ", type=" + type +
                ", typeName='" + typeName + '\'' +
                ", active=" + active +
                ", payAccount='" + payAccount + '\'' +
                ", channel='" + channel + '\'' +
                ", usable=" + usable +
                ", status=" + status +
                '}';
    }

    /**
     * Sets only code and orderID; the other strings stay null, type and status stay 0, and both
     * flags stay false. A new order therefore starts in the clickable "activate" state.
     */
    public OrderInfo(String code, String orderID) {
        this.code = code;
        this.orderID = orderID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderID);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.time);
        dest.writeString(this.total);
        dest.writeString(this.discount);
        dest.writeString(this.real);
        dest.writeString(this.shortName);
        dest.writeInt(this.type);
        dest.writeString(this.typeName);
        // The flag goes out as one byte, 1 or 0, and the Parcel constructor treats any non-zero
        // byte as true. The same applies to usable below.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.payAccount);
        dest.writeString(this.channel);
        dest.writeByte(this.usable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
    }

    /**
     * Reads the sixteen fields in writeToParcel's order: nine strings, type, typeName, the active
     * byte, two strings, the usable byte, then status.
     */
    protected OrderInfo(Parcel in) {
        this.orderID = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.code = in.readString();
        this.time = in.readString();
        this.total = in.readString();
        this.discount = in.readString();
        this.real = in.readString();
        this.shortName = in.readString();
        this.type = in.readInt();
        this.typeName = in.readString();
        this.active = in.readByte() != 0;
        this.payAccount = in.readString();
        this.channel = in.readString();
        this.usable = in.readByte() != 0;
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
