/*
 * Holds a numeric id and a name and lets them cross process or component boundaries inside a
 * Parcel. writeToParcel and the protected Parcel constructor must keep the same field order, and
 * CREATOR is the entry point Android uses to rebuild instances.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterTagItem implements Parcelable {

    public int id;
    public String name;

    @Override
    public String toString() {
        return "FilterTagItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }

    public FilterTagItem(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the name because the Parcel constructor reads an int first and
        // then a string.
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    protected FilterTagItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<FilterTagItem> CREATOR = new Creator<FilterTagItem>() {
        @Override
        public FilterTagItem createFromParcel(Parcel source) {
            return new FilterTagItem(source);
        }

        @Override
        public FilterTagItem[] newArray(int size) {
            return new FilterTagItem[size];
        }
    };
}
