/*
 * Describes one layout by id, name, category number, height and a list of LayoutItem entries, and
 * passes it through a Parcel. The items go out as a typed list, and each LayoutItem writes its own
 * Slot list in turn, so one parcel holds three nested levels.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 布局信息
 * Classname: LayoutList
 */
public class LayoutList implements Parcelable {
    public int id;
    public String name;
    public int cat;
    public List<LayoutItem> items;
    public int height;

    public LayoutList() {
    }

    @Override
    public String toString() {
        return "LayoutList{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", cat=" + cat +
                ", items=" + items +
                ", height=" + height +
                '}';
    }

    /**
     * Reads id, name, cat, the item list and then height, mirroring writeToParcel. A null items list comes
     * back as null.
     */
    protected LayoutList(Parcel in) {
        id = in.readInt();
        name = in.readString();
        cat = in.readInt();
        items = in.createTypedArrayList(LayoutItem.CREATOR);
        height = in.readInt();
    }

    public static final Creator<LayoutList> CREATOR = new Creator<LayoutList>() {
        @Override
        public LayoutList createFromParcel(Parcel in) {
            return new LayoutList(in);
        }

        @Override
        public LayoutList[] newArray(int size) {
            return new LayoutList[size];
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
        dest.writeInt(cat);
        // height follows the variable-length items list, so the reader reaches it only after
        // consuming every item. Both methods must keep height in this last position.
        dest.writeTypedList(items);
        dest.writeInt(height);
    }
}
