/*
 * Holds the app and video fields that describe one playable item and moves them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the same seven
 * fields in the same order, and CREATOR is the entry point Android uses to rebuild an instance
 * from a Parcel.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoAppInfo implements Parcelable {

    public int appid;
    public String skipid;
    public int minVersion;

    public int videoid;
    public String videoName;

    public String thumb;
    public int typeid;
    @Override
    public String toString() {
        return "VideoAppInfo{" +
                "appid=" + appid +
                ", skipid='" + skipid + '\'' +
                ", minVersion=" + minVersion +
                ", videoid=" + videoid +
                ", videoName='" + videoName + '\'' +
                ", thumb='" + thumb + '\'' +
                ", typeid=" + typeid +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. The Parcel constructor must read the fields in
        // exactly this order and with the same types, or the later fields come back shifted.
        dest.writeInt(this.appid);
        dest.writeString(this.skipid);
        dest.writeInt(this.minVersion);
        dest.writeInt(this.videoid);
        dest.writeString(this.videoName);
        dest.writeString(this.thumb);
        dest.writeInt(this.typeid);
    }

    public VideoAppInfo() {
    }

    /**
     * Reads back in the order used by writeToParcel: int, String, int, int, String, String, int.
     */
    protected VideoAppInfo(Parcel in) {
        this.appid = in.readInt();
        this.skipid = in.readString();
        this.minVersion = in.readInt();
        this.videoid = in.readInt();
        this.videoName = in.readString();
        this.thumb = in.readString();
        this.typeid = in.readInt();
    }

    /**
     * Android finds this field by reflection under the name CREATOR, so it must stay public,
     * static and named this way.
     */
    public static final Parcelable.Creator<VideoAppInfo> CREATOR = new Parcelable.Creator<VideoAppInfo>() {
        @Override
        public VideoAppInfo createFromParcel(Parcel source) {
            return new VideoAppInfo(source);
        }

        @Override
        public VideoAppInfo[] newArray(int size) {
            // The returned array holds only nulls, and the framework fills it.
            return new VideoAppInfo[size];
        }
    };

}
