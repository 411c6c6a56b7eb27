/*
 * Reply for the layout list: version, refresh interval, default focus index, cluster id and name,
 * plus LayoutList and LayoutNavi lists. It is Parcelable, so writeToParcel and the Parcel
 * constructor must stay in lockstep, field for field.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.video.search.data.bean.LayoutList;
import com.lordara.video.search.data.bean.LayoutNavi;

import java.util.List;

public class LayoutListResp implements Parcelable {

    public int version;

    public int interval; // 刷新间隔时间

    public int defaultFocus; // 默认选中第几个
    public int clusterId;
    public String clusterName;

    public List<LayoutList> list;

    public List<LayoutNavi> navi;

    @Override
    public String toString() {
        return "LayoutListResp{" +
                "version=" + version +
                ", interval=" + interval +
                ", defaultFocus=" + defaultFocus +
                ", clusterId=" + clusterId +
                ", clusterName='" + clusterName + '\'' +
                ", list=" + list +
                ", navi=" + navi +
                '}';
    }

    public LayoutListResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Four ints go first in the order version, interval, defaultFocus, clusterId, then the string
     * and the two typed lists; adding a field means inserting it at the same position on both
     * sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
        dest.writeInt(this.interval);
        dest.writeInt(this.defaultFocus);
        dest.writeInt(this.clusterId);
        dest.writeString(this.clusterName);
        dest.writeTypedList(this.list);
        dest.writeTypedList(this.navi);
    }

    /**
     * Reads mirror the writes above one for one; reading clusterName before clusterId, for
     * example, would misalign every field after it.
     */
    protected LayoutListResp(Parcel in) {
        this.version = in.readInt();
        this.interval = in.readInt();
        this.defaultFocus = in.readInt();
        this.clusterId = in.readInt();
        this.clusterName = in.readString();
        this.list = in.createTypedArrayList(LayoutList.CREATOR);
        this.navi = in.createTypedArrayList(LayoutNavi.CREATOR);
    }

    public static final Parcelable.Creator<LayoutListResp> CREATOR = new Parcelable.Creator<LayoutListResp>() {
        @Override
        public LayoutListResp createFromParcel(Parcel source) {
            return new LayoutListResp(source);
        }

        @Override
        public LayoutListResp[] newArray(int size) {
            return new LayoutListResp[size];
        }
    };
}
