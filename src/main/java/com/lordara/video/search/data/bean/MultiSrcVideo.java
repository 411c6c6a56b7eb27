/*
 * Groups one video (id, name, thumb, type id) with the list of source apps that can play it, plus
 * a default app id. The VideoInfoBean constructor seeds the list with a single app, and
 * getSearchItem turns the video fields back into a SearchItem. The object is Parcelable: scalar
 * fields go in a fixed order and the app list follows as a generic list, which the Parcel
 * constructor reads back with VideoInfo's class loader.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.video.search.database.bean.VideoInfoBean;
import com.zalnotix.videobase.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class MultiSrcVideo implements Parcelable {
    private int id;
    private String name;
    private String thumb;
    private int typeid;
    private int defAppId;
    private List<VideoInfo> apps;

    /**
     * Copies the video fields from infoBean.searchItem, mapping its type to typeid, and starts
     * apps with exactly one entry, infoBean.appInfo. defAppId is set to 0. This throws if infoBean
     * or its searchItem is null.
     */
    public MultiSrcVideo(VideoInfoBean infoBean) {
        this.defAppId = 0;
        this.id = infoBean.searchItem.id;
        this.name = infoBean.searchItem.name;
        this.thumb = infoBean.searchItem.thumb;
        this.typeid = infoBean.searchItem.type;
        this.apps = new ArrayList<>();
        this.apps.add(infoBean.appInfo);
    }

    /**
     * Leaves apps null until setApps is called, so callers of getApps must handle null on objects
     * built this way.
     */
    public MultiSrcVideo() {
    }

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

    /**
     * Returns the stored list itself, so a caller that adds an app changes this object.
     */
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

    /**
     * Builds a fresh SearchItem on each call from id, name, thumb and typeid, the reverse of the
     * mapping in the VideoInfoBean constructor.
     */
    public SearchItem getSearchItem() {
        return new SearchItem(id, name, thumb, typeid);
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
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.thumb);
        dest.writeInt(this.typeid);
        dest.writeInt(this.defAppId);
        // writeList records each element with its type so readList can recreate VideoInfo objects.
        // A null list is written as a marker with no elements.
        dest.writeList(this.apps);
    }

    protected MultiSrcVideo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.thumb = in.readString();
        this.typeid = in.readInt();
        this.defAppId = in.readInt();
        // The list must exist before readList, which fills an existing list. An object that had
        // apps null therefore comes back with an empty list instead.
        this.apps = new ArrayList<>();
        in.readList(apps, VideoInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<MultiSrcVideo> CREATOR = new Parcelable.Creator<MultiSrcVideo>() {
        @Override
        public MultiSrcVideo createFromParcel(Parcel source) {
            return new MultiSrcVideo(source);
        }

        @Override
        public MultiSrcVideo[] newArray(int size) {
            return new MultiSrcVideo[size];
        }
    };
}
