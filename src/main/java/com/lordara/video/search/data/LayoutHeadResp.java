/*
 * Layout head reply with a version and a list of HeadItem, made Parcelable so both can cross
 * Android component boundaries.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.video.search.data.bean.HeadItem;

import java.util.List;

public class LayoutHeadResp implements Parcelable{
    public int version;

    public List<HeadItem> list;

    @Override
    public String toString() {
        return "HeadResp{" +
                "version=" + version +
                ", list=" + list +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * version is written before the list; the Parcel constructor must read in that same order or
     * the values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
        dest.writeTypedList(this.list);
    }

    public LayoutHeadResp() {
    }

    protected LayoutHeadResp(Parcel in) {
        this.version = in.readInt();
        // A null list written by writeTypedList comes back null here, not as an empty list.
        this.list = in.createTypedArrayList(HeadItem.CREATOR);
    }

    public static final Parcelable.Creator<LayoutHeadResp> CREATOR = new Parcelable.Creator<LayoutHeadResp>() {
        @Override
        public LayoutHeadResp createFromParcel(Parcel source) {
            return new LayoutHeadResp(source);
        }

        @Override
        public LayoutHeadResp[] newArray(int size) {
            return new LayoutHeadResp[size];
        }
    };
}
