/*
 * Describes a layout list entry with an id, a name, an int cat, a list of LayoutItem rows and a
 * height, and flattens it into a Parcel. The parcel nests three levels: this list writes
 * LayoutItem rows, and each row writes its OldSlot entries, each through the element type's
 * CREATOR.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//方位的行
public class LayoutList implements Parcelable {
    public int id;
    public String name;
    public int cat;
    public List<LayoutItem> items;
    public int height;

    public LayoutList(){}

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel layout is id, name, cat, items, height, and the constructor reads these five in the
        // same order.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.cat);
        dest.writeTypedList(this.items);
        dest.writeInt(this.height);
    }

    protected LayoutList(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.cat = in.readInt();
        // The items list sits between cat and height, so createTypedArrayList must consume exactly
        // the rows written before height is read; a LayoutItem whose own read and write disagree
        // would shift height as well.
        this.items = in.createTypedArrayList(LayoutItem.CREATOR);
        this.height = in.readInt();
    }

    public static final Creator<LayoutList> CREATOR = new Creator<LayoutList>() {
        @Override
        public LayoutList createFromParcel(Parcel source) {
            return new LayoutList(source);
        }

        @Override
        public LayoutList[] newArray(int size) {
            return new LayoutList[size];
        }
    };
}
