/*
 * Parcelable record of a search type with an int id, a name and an int num. writeToParcel and the
 * Parcel constructor share the order id, name, num.
 */
package com.lordara.video.search.data;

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

    /**
     * A Parcel keeps values by position only, so any new field must be added at the same place
     * here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.num);
    }

    public SearchTypeItem() {
    }

    protected SearchTypeItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.num = in.readInt();
    }

    /**
     * Android reads this public static field by name to rebuild SearchTypeItem objects and arrays
     * from a Parcel.
     */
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
