/*
 * Parcelable item with an id, a name and a recommend flag, written and read in that order.
 */
package com.lordara.video.search.data.bean;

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
        // The boolean is stored as one byte: 1 for true, 0 for false.
        dest.writeByte(this.isRecommend ? (byte) 1 : (byte) 0);
    }

    public SubItem() {
    }

    protected SubItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // Any non-zero byte reads back as true, matching the 1 written for true.
        this.isRecommend = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SubItem> CREATOR = new Parcelable.Creator<SubItem>() {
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
