/*
 * Parcelable description of a video and the app entry that opens it: app id, skip id, minimum
 * version, video id, name, thumbnail and type id. Its parcel writer and reader walk the same seven
 * fields in the same order.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoAppInfo implements Parcelable {

    public int appid;
    public String skipid;

    public int minVersion;

    //视频ID
    public int videoid;

    //视频名称
    public String videoName;

    //视频缩略图
    public String thumb;

    //视频类型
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed order: appid, skipid, minVersion, videoid, videoName, thumb, typeid. The int and
        // String positions must line up with the Parcel constructor.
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
     * Reads back in the order writeToParcel wrote: four ints and three Strings interleaved exactly
     * as written.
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

    public static final Parcelable.Creator<VideoAppInfo> CREATOR = new Parcelable.Creator<VideoAppInfo>() {
        @Override
        public VideoAppInfo createFromParcel(Parcel source) {
            return new VideoAppInfo(source);
        }

        @Override
        public VideoAppInfo[] newArray(int size) {
            return new VideoAppInfo[size];
        }
    };
}
