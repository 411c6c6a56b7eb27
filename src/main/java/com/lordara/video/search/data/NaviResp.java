/*
 * Navigation reply: a version, a list of NaviItem, and a cluster id and name. It is Parcelable,
 * and getDefFocus scans the list to pick which entry starts focused.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.video.search.data.bean.NaviItem;

import java.util.List;

public class NaviResp implements Parcelable {

    public int version;

    public List<NaviItem> navi;

    public int clusterId;
    public String clusterName;

    /**
     * Returns the index of the first item whose defFocus is 1, else 0; for defFocus values 0,0,1,1
     * it returns 2, and for a null or empty list, or one with no flagged item, it returns 0, the
     * same as when the first item is flagged.
     */
    public int getDefFocus(){
        int def=0;
        if(navi==null||navi.isEmpty()){
            return def;
        }
        for(int i=0;i<navi.size();i++){
            if(navi.get(i).defFocus==1){
                return i;
            }
        }
        return def;
    }

    @Override
    public String toString() {
        return "NaviResp{" +
                "version=" + version +
                ", navi=" + navi +
                ", clusterId=" + clusterId +
                ", clusterName='" + clusterName + '\'' +
                '}';
    }

    public NaviResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
        dest.writeTypedList(this.navi);
        dest.writeInt(this.clusterId);
        dest.writeString(this.clusterName);
    }

    /**
     * Reads in the order written: int, typed list, int, string.
     */
    protected NaviResp(Parcel in) {
        this.version = in.readInt();
        this.navi = in.createTypedArrayList(NaviItem.CREATOR);
        this.clusterId = in.readInt();
        this.clusterName = in.readString();
    }

    public static final Parcelable.Creator<NaviResp> CREATOR = new Parcelable.Creator<NaviResp>() {
        @Override
        public NaviResp createFromParcel(Parcel source) {
            return new NaviResp(source);
        }

        @Override
        public NaviResp[] newArray(int size) {
            return new NaviResp[size];
        }
    };
}
