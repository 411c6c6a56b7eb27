/*
 * Parcelable record of an id, a name and a count, written and read as int, String, int, with a
 * no-argument constructor for building it directly.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchTypeItem implements Parcelable {

    public int id;
    public String name;
    public int num;

    @Override
    public String toString() {
        return "SearchTypeItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", num=" + num +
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
        dest.writeInt(this.num);
    }

    public SearchTypeItem() {
    }

    /**
     * Mirrors writeToParcel: id, then name, then num. Both sides must change together, or num
     * would be read from the wrong slot.
     */
    protected SearchTypeItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.num = in.readInt();
    }

    public static final Parcelable.Creator<SearchTypeItem> CREATOR = new Parcelable.Creator<SearchTypeItem>() {
        @Override
        public SearchTypeItem createFromParcel(Parcel source) {
            return new SearchTypeItem(source);
        }

        @Override
        public SearchTypeItem[] newArray(int size) {
            return new SearchTypeItem[size];
        }
    };
}
