/*
 * Parcelable record of a video id, a VIP flag, an app id and a VIP type, each with a getter and
 * setter. All four are written to and read back from a Parcel in one fixed order.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionDuBo implements Parcelable {

    private int videoid;
    private boolean hasVip;
    private int appid;
    private int vipType;

    public int getVideoid() {
        return videoid;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public boolean isHasVip() {
        return hasVip;
    }

    public void setHasVip(boolean hasVip) {
        this.hasVip = hasVip;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    @Override
    public String toString() {
        return "ActionDuBo{" +
                "videoid=" + videoid +
                ", hasVip=" + hasVip +
                ", appid=" + appid +
                ", vipType=" + vipType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.videoid);
        // hasVip is stored as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.hasVip ? (byte) 1 : (byte) 0);
        dest.writeInt(this.appid);
        dest.writeInt(this.vipType);
    }

    public ActionDuBo() {
    }

    /**
     * Reads videoid, hasVip, appid, vipType in the same sequence writeToParcel uses. The two
     * methods must change together, or the byte-sized flag and the ints will be read from the
     * wrong offsets.
     */
    protected ActionDuBo(Parcel in) {
        this.videoid = in.readInt();
        this.hasVip = in.readByte() != 0;
        this.appid = in.readInt();
        this.vipType = in.readInt();
    }

    /**
     * Used by Android to rebuild ActionDuBo instances and arrays when the Parcel is read.
     */
    public static final Parcelable.Creator<ActionDuBo> CREATOR = new Parcelable.Creator<ActionDuBo>() {
        @Override
        public ActionDuBo createFromParcel(Parcel source) {
            return new ActionDuBo(source);
        }

        @Override
        public ActionDuBo[] newArray(int size) {
            return new ActionDuBo[size];
        }
    };
}
