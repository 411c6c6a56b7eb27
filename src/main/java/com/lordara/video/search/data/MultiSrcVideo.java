/*
 * One found video with its id, name, thumbnail, type id, default source app id and a list of
 * VideoInfo sources. It can be built empty, from a VideoRecord, or from a Parcel, and
 * getSearchItem copies its four basic fields into a new SearchItem. writeToParcel and the Parcel
 * constructor share one field order, and ActionNews appends its own fields after these.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.video.search.database.model.VideoRecord;
import com.zalnotix.videobase.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 找到的多源视频数据
 * Classname: MultiSrcVideo
 */
public class MultiSrcVideo implements Parcelable {
    private int id;
    private String name;
    private String thumb;
    private int typeid;
    /**
     * Starts at 0 and changes only through setDefAppId or unparceling; the VideoRecord constructor
     * leaves it at 0.
     */
    private int defAppId = 0;//默认的数据源

    private List<VideoInfo> apps;

    public MultiSrcVideo() {
    }

    /**
     * Copies id, name, thumb and type from the record's item and wraps the record's single app in
     * a new one-element list. hisItem and hisItem.item must be non-null, or this throws
     * NullPointerException.
     */
    public MultiSrcVideo(VideoRecord hisItem) {
        this.id = hisItem.item.id;
        this.name = hisItem.item.name;
        this.thumb = hisItem.item.thumb;
        this.typeid = hisItem.item.type;

        apps = new ArrayList<>();
        apps.add(hisItem.app);
    }

    protected MultiSrcVideo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        thumb = in.readString();
        typeid = in.readInt();
        defAppId = in.readInt();
        // The list is created before readList fills it, so apps is non-null after unparceling.
        // Elements are resolved with VideoInfo's class loader.
        apps = new ArrayList<>();
        in.readList(apps, VideoInfo.class.getClassLoader());
    }

    public static final Creator<MultiSrcVideo> CREATOR = new Creator<MultiSrcVideo>() {
        @Override
        public MultiSrcVideo createFromParcel(Parcel in) {
            return new MultiSrcVideo(in);
        }

        @Override
        public MultiSrcVideo[] newArray(int size) {
            return new MultiSrcVideo[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public List<VideoInfo> getApps() {
        return apps;
    }

    public void setApps(List<VideoInfo> apps) {
        this.apps = apps;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getDefAppId() {
        return defAppId;
    }

    public void setDefAppId(int defAppId) {
        this.defAppId = defAppId;
    }

    public SearchItem getSearchItem() {
        return new SearchItem(this.id, this.name, this.thumb, this.typeid);
    }

    @Override
    public String toString() {
        return "MultiSrcVideo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", thumb='" + thumb + '\'' +
                ", typeid=" + typeid +
                ", defAppId=" + defAppId +
                ", apps=" + apps +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(thumb);
        dest.writeInt(typeid);
        dest.writeInt(defAppId);
        // writeList tags each element with its type, so each VideoInfo must be a type Parcel can
        // write, such as Parcelable or Serializable.
        dest.writeList(apps);
    }

}
