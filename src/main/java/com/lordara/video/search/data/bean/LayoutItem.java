/*
 * Represents one row of a layout as a width, a height and a list of OldSlot entries, and flattens
 * it into a Parcel. LayoutList holds a list of these, and each one is written and rebuilt through
 * this class's CREATOR as part of that list.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//布局中的行
public class LayoutItem implements Parcelable {
    public int w;
    public int h;
    public List<OldSlot> slots;

    @Override
    public String toString() {
        return "LayoutItem{" +
                "w=" + w +
                ", h=" + h +
                ", slots=" + slots +
                '}';
    }

    public LayoutItem(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.w);
        dest.writeInt(this.h);
        // Slots are written last as a typed list and read back with OldSlot.CREATOR, so this row
        // nests OldSlot while LayoutGroup nests Slot.
        dest.writeTypedList(this.slots);
    }

    protected LayoutItem(Parcel in) {
        this.w = in.readInt();
        this.h = in.readInt();
        this.slots = in.createTypedArrayList(OldSlot.CREATOR);
    }

    public static final Creator<LayoutItem> CREATOR = new Creator<LayoutItem>() {
        @Override
        public LayoutItem createFromParcel(Parcel source) {
            return new LayoutItem(source);
        }

        @Override
        public LayoutItem[] newArray(int size) {
            return new LayoutItem[size];
        }
    };
}
