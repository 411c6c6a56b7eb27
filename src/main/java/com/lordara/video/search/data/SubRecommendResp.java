/*
 * Holds a layout reply: version, interval, default focus, cluster id and name, plus LayoutList
 * rows and LayoutNavi entries. It is Parcelable, so writeToParcel and the Parcel constructor must
 * handle these seven fields in one order. CREATOR rebuilds the object from a parcel.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.video.search.data.bean.LayoutList;
import com.lordara.video.search.data.bean.LayoutNavi;

import java.util.ArrayList;
import java.util.List;

public class SubRecommendResp implements Parcelable {

    public int version;
    public int interval;
    public int defaultFocus;
    public int clusterId;
    public String clusterName;
    public List<LayoutList> list;
    public List<LayoutNavi> navi;

    @Override
    public String toString() {
        return "SubRecommendResp{" +
                "version=" + version +
                ", interval=" + interval +
                ", defaultFocus=" + defaultFocus +
                ", clusterId=" + clusterId +
                ", clusterName='" + clusterName + '\'' +
                ", list=" + list +
                ", navi=" + navi +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
        dest.writeInt(this.interval);
        dest.writeInt(this.defaultFocus);
        dest.writeInt(this.clusterId);
        dest.writeString(this.clusterName);
        // list uses the typed form, so LayoutList must be Parcelable and is read back with its
        // CREATOR. navi uses the generic writeList, which records each element's type and needs a
        // class loader when read.
        dest.writeTypedList(this.list);
        dest.writeList(this.navi);
    }

    public SubRecommendResp() {
    }

    protected SubRecommendResp(Parcel in) {
        this.version = in.readInt();
        this.interval = in.readInt();
        this.defaultFocus = in.readInt();
        this.clusterId = in.readInt();
        this.clusterName = in.readString();
        this.list = in.createTypedArrayList(LayoutList.CREATOR);
        // navi is created empty before readList appends into it, so after unparceling navi is an
        // empty list rather than null even when nothing was stored.
        this.navi = new ArrayList<>();
        in.readList(this.navi, LayoutNavi.class.getClassLoader());
    }

    public static final Parcelable.Creator<SubRecommendResp> CREATOR = new Parcelable.Creator<SubRecommendResp>() {
        @Override
        public SubRecommendResp createFromParcel(Parcel source) {
            return new SubRecommendResp(source);
        }

        @Override
        public SubRecommendResp[] newArray(int size) {
            return new SubRecommendResp[size];
        }
    };

}
