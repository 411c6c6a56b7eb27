/*
 * Parcelable record of six fields (appid, skipid, minVersion, videoid, thumb and typeid) with
 * plain getters and setters. The fields are package-private, so classes in this package can also
 * read and assign them directly.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionDetail implements Parcelable {

    /**
     * Package-private rather than private, so code in this package can bypass the setters.
     */
    int appid;

    String skipid;

    int minVersion;

    int videoid;

    String thumb;

    int typeid;

    public int getAppid() {
        return appid;
    }

    public String getSkipid() {
        return skipid;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public int getVideoid() {
        return videoid;
    }

    public String getThumb() {
        return thumb;
    }

    public void setAppid(int appid) {this.appid = appid;}

    public void setSkipid(String skipid) {this.skipid = skipid;}

    public void setMinVersion(int minVersion) {this.minVersion = minVersion;}

    public void setVideoid(int videoid) {this.videoid = videoid;}

    public void setThumb(String thumb) {this.thumb = thumb;}

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    @Override
    public String toString() {
        return "ActionDetail{" +
                "appid=" + appid +
                ", skipid='" + skipid + '\'' +
                ", minVersion=" + minVersion +
                ", videoid=" + videoid +
                ", thumb='" + thumb + '\'' +
                ", typeid=" + typeid +
                '}';
    }

    public ActionDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is appid, skipid, minVersion, videoid, thumb, typeid. A Parcel stores no
        // field names, so adding or moving a field on only one side misreads every field after it.
        dest.writeInt(this.appid);
        dest.writeString(this.skipid);
        dest.writeInt(this.minVersion);
        dest.writeInt(this.videoid);
        dest.writeString(this.thumb);
        dest.writeInt(this.typeid);
    }

    /**
     * Mirrors writeToParcel field for field. Any new field must be added at the same position in
     * both methods.
     */
    protected ActionDetail(Parcel in) {
        this.appid = in.readInt();
        this.skipid = in.readString();
        this.minVersion = in.readInt();
        this.videoid = in.readInt();
        this.thumb = in.readString();
        this.typeid = in.readInt();
    }

    /**
     * Android looks up this field by the name CREATOR when rebuilding the object, so it must stay
     * public, static and final.
     */
    public static final Parcelable.Creator<ActionDetail> CREATOR = new Parcelable.Creator<ActionDetail>() {
        @Override
        public ActionDetail createFromParcel(Parcel source) {
            return new ActionDetail(source);
        }

        @Override
        public ActionDetail[] newArray(int size) {
            return new ActionDetail[size];
        }
    };
}
