package com.lordara.video.search.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.video.search.data.bean.ActionDetail;
import com.lordara.video.search.data.bean.ActionNews;
import com.lordara.video.search.data.bean.MultiSrcVideo;
import com.lordara.video.search.data.bean.SearchItem;
import com.zalnotix.videobase.VideoInfo;

/**
 * One video bound to the one source app chosen to play it. commendid is the caller's source
 * number (the slot or recommendation id), srcDetail its description; both go into the play
 * report. Travels between screens as the "VideoInfoBean" extra.
 */
public class VideoInfoBean implements Parcelable {

    public int commendid;
    public String srcDetail;
    public SearchItem searchItem;
    public VideoInfo appInfo;
    public int timestamp;

    public VideoInfoBean(int commendid, SearchItem searchItem, VideoInfo appInfo) {
        this.commendid = commendid;
        this.searchItem = searchItem;
        this.appInfo = appInfo;
    }

    /**
     * A home slot that names one video in one app.
     */
    public VideoInfoBean(int commendid, String name, ActionDetail detail) {
        this(commendid, new SearchItem(detail.getVideoid(), name, detail.getThumb(), detail.getTypeid()),
                new VideoInfo(detail.getAppid(), detail.getSkipid()));
    }

    public VideoInfoBean(int commendid, MultiSrcVideo data, VideoInfo appInfo, String srcDetail) {
        this(commendid, data.getSearchItem(), appInfo);
        this.srcDetail = srcDetail;
    }

    /**
     * A news item also carries its time, passed on to the player.
     */
    public VideoInfoBean(int commendid, String srcDetail, ActionNews news, VideoInfo appInfo) {
        this(commendid, news, appInfo, srcDetail);
        this.timestamp = news.timestamp;
    }

    @Override
    public String toString() {
        return "VideoInfoBean{" +
                "commendid=" + commendid +
                ", srcDetail='" + srcDetail + '\'' +
                ", searchItem=" + searchItem +
                ", appInfo=" + appInfo +
                ", timestamp=" + timestamp +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.commendid);
        dest.writeString(this.srcDetail);
        dest.writeParcelable(this.searchItem, flags);
        dest.writeValue(this.appInfo);
        dest.writeInt(this.timestamp);
    }

    protected VideoInfoBean(Parcel in) {
        this.commendid = in.readInt();
        this.srcDetail = in.readString();
        this.searchItem = in.readParcelable(SearchItem.class.getClassLoader());
        this.appInfo = (VideoInfo) in.readValue(VideoInfo.class.getClassLoader());
        this.timestamp = in.readInt();
    }

    public static final Parcelable.Creator<VideoInfoBean> CREATOR = new Parcelable.Creator<VideoInfoBean>() {
        @Override
        public VideoInfoBean createFromParcel(Parcel source) {
            return new VideoInfoBean(source);
        }

        @Override
        public VideoInfoBean[] newArray(int size) {
            return new VideoInfoBean[size];
        }
    };
}
