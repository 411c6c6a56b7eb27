/*
 * Holds a sign-in result and can be passed through Android parcels. writeToParcel and the Parcel
 * constructor handle the same five fields in the same order, and CREATOR rebuilds instances from
 * that stream.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SignResp implements Parcelable {
    public boolean status;
    public boolean firstSign;
    public float number;
    public String desc;
    public VipInfoResp vipInfo;

    public boolean isFirstSign() {
        return firstSign;
    }

    public boolean isStatus() {
        return status;
    }

    public float getNumber() {
        return number;
    }

    public String getDesc() {
        return desc;
    }

    public VipInfoResp getVipInfo() {
        return vipInfo;
    }

    @Override
    public String toString() {
        return "SignResp{" +
                "status=" + status +
                ", number=" + number +
                ", vipInfo=" + vipInfo +
                ", desc='" + desc + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 for true and 0 for false, and the constructor reads
        // any nonzero byte as true. The write order status, firstSign, number, desc, vipInfo must
        // match the read order exactly, or every later field is read from the wrong bytes.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeByte(this.firstSign ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.number);
        dest.writeString(this.desc);
        // vipInfo is written with writeSerializable, so VipInfoResp must be Serializable, and the
        // reading side casts the result back.
        dest.writeSerializable(this.vipInfo);
    }

    public SignResp() {
    }

    protected SignResp(Parcel in) {
        this.status = in.readByte() != 0;
        this.firstSign = in.readByte() != 0;
        this.number = in.readFloat();
        this.desc = in.readString();
        this.vipInfo = (VipInfoResp) in.readSerializable();
    }

    public static final Parcelable.Creator<SignResp> CREATOR = new Parcelable.Creator<SignResp>() {
        @Override
        public SignResp createFromParcel(Parcel source) {
            return new SignResp(source);
        }

        @Override
        public SignResp[] newArray(int size) {
            return new SignResp[size];
        }
    };
}
