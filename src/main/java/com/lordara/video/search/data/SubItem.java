/*
 * Parcelable sub-item with an int id, a name and an isRecommend flag, parcelled in the order id,
 * name, flag.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SubItem implements Parcelable {
    public int id;
    public String name;
    public boolean isRecommend;


    @Override
    public String toString() {
        return "SubItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", isRecommend=" + isRecommend +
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
        // The flag is stored as a byte, 1 for true and 0 for false.
        dest.writeByte(this.isRecommend ? (byte) 1 : (byte) 0);
    }

    public SubItem() {
    }

    protected SubItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // Any nonzero byte reads as true, so the 1 written for true comes back as true.
        this.isRecommend = in.readByte() != 0;
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild SubItem objects and arrays.
     */
    public static final Creator<SubItem> CREATOR = new Creator<SubItem>() {
        @Override
        public SubItem createFromParcel(Parcel source) {
            return new SubItem(source);
        }

        @Override
        public SubItem[] newArray(int size) {
            return new SubItem[size];
        }
    };
}
