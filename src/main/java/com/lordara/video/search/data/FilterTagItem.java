/*
 * Filter tag holding an id and a name, parceled as an int followed by a string, with the Parcel
 * constructor reading them back in the same order.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 过滤tag bean
 * Classname: FilterTagItem
 */
public class FilterTagItem implements Parcelable {
    public int id;
    public String name;

    public FilterTagItem() {
    }

    @Override
    public String toString() {
        return "FilterTagItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Depends on writeToParcel writing id before name. There are no field tags, so both methods
     * must change together.
     */
    protected FilterTagItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<FilterTagItem> CREATOR = new Creator<FilterTagItem>() {
        @Override
        public FilterTagItem createFromParcel(Parcel in) {
            return new FilterTagItem(in);
        }

        @Override
        public FilterTagItem[] newArray(int size) {
            return new FilterTagItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

}
