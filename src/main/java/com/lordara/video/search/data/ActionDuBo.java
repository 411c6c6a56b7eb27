/*
 * Carries a video id, a VIP flag, an app id and a VIP type for the DuBo case, keeping private
 * fields behind getters and setters and passing them through a Parcel. writeToParcel and the
 * Parcel constructor both use the order videoid, hasVip, appid, vipType.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DuBo 情况，Action 用此 bean load data
 * Classname: ActionDuBo
 */
public class ActionDuBo implements Parcelable {
    private int videoid;
    private boolean hasVip;
    private int appid;
    private int vipType;

    public ActionDuBo() {
    }

    protected ActionDuBo(Parcel in) {
        videoid = in.readInt();
        // hasVip is stored as a byte: writeToParcel emits 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        hasVip = in.readByte() != 0;
        appid = in.readInt();
        vipType = in.readInt();
    }

    public static final Creator<ActionDuBo> CREATOR = new Creator<ActionDuBo>() {
        @Override
        public ActionDuBo createFromParcel(Parcel in) {
            return new ActionDuBo(in);
        }

        @Override
        public ActionDuBo[] newArray(int size) {
            return new ActionDuBo[size];
        }
    };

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
        dest.writeInt(videoid);
        // The flag must stay between videoid and appid, because the Parcel constructor reads it at
        // that position.
        dest.writeByte((byte) (hasVip ? 1 : 0));
        dest.writeInt(appid);
        dest.writeInt(vipType);
    }
}
