/*
 * Jump-mapping record with an app id, skip id, minimum version, video id, thumbnail and type id,
 * exposed through getters and setters and passed through a Parcel. The fields are package-private,
 * so other classes in this package may also read or set them directly. writeToParcel writes the
 * fields in declaration order and the Parcel constructor reads them back in that same order.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 跳转映射信息
 * Classname: ActionDetail
 */
public class ActionDetail implements Parcelable {

    int appid;
    String skipid;
    int minVersion;
    int videoid;
    String thumb;
    int typeid;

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


    /**
     * Reads int, string, int, int, string, int, exactly as writeToParcel writes them. A Parcel has
     * no field tags, so a field added on one side only shifts every later value.
     */
    protected ActionDetail(Parcel in) {
        appid = in.readInt();
        skipid = in.readString();
        minVersion = in.readInt();
        videoid = in.readInt();
        thumb = in.readString();
        typeid = in.readInt();
    }

    public static final Creator<ActionDetail> CREATOR = new Creator<ActionDetail>() {
        @Override
        public ActionDetail createFromParcel(Parcel in) {
            return new ActionDetail(in);
        }

        @Override
        public ActionDetail[] newArray(int size) {
            return new ActionDetail[size];
        }
    };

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

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setSkipid(String skipid) {
        this.skipid = skipid;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appid);
        dest.writeString(skipid);
        dest.writeInt(minVersion);
        dest.writeInt(videoid);
        dest.writeString(thumb);
        // typeid is written last to match the last read in the Parcel constructor; a new field
        // must take the same position in both methods.
        dest.writeInt(typeid);

    }
}
