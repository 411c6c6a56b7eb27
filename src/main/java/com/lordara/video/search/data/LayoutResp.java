/*
 * Layout page reply: a total count and a list of LayoutColumn, Parcelable with the total written
 * before the list and read back in that order.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.video.search.data.bean.LayoutColumn;

import java.util.List;

public class LayoutResp implements Parcelable{

    public int total;

    public List<LayoutColumn> list;

    @Override
    public String toString() {
        return "LayoutResp{" +
                "total=" + total +
                ", list=" + list +
                '}';
    }

    public LayoutResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeTypedList(this.list);
    }

    /**
     * Must read total and then the list, matching writeToParcel; a null list written there comes
     * back as null through createTypedArrayList.
     */
    protected LayoutResp(Parcel in) {
        this.total = in.readInt();
        this.list = in.createTypedArrayList(LayoutColumn.CREATOR);
    }

    public static final Parcelable.Creator<LayoutResp> CREATOR = new Parcelable.Creator<LayoutResp>() {
        @Override
        public LayoutResp createFromParcel(Parcel source) {
            return new LayoutResp(source);
        }

        @Override
        public LayoutResp[] newArray(int size) {
            return new LayoutResp[size];
        }
    };
}
