/*
 * One layout cell with a width, a height and a list of Slot entries, parceled as two ints followed
 * by a typed list.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LayoutItem implements Parcelable {
    //w,h
    // {"w":10,"h":10,"slots":[]}
    public int w, h;

    public List<Slot> slots;

    @Override
    public String toString() {
        return "LayoutItem{" +
                "w=" + w +
                ", h=" + h +
                ", slots=" + slots +
                '}';
    }

    public LayoutItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.w);
        dest.writeInt(this.h);
        // writeTypedList writes each Slot through its own writeToParcel without class names, so
        // the reader must supply the element type itself.
        dest.writeTypedList(this.slots);
    }

    protected LayoutItem(Parcel in) {
        this.w = in.readInt();
        this.h = in.readInt();
        // Slot.CREATOR supplies that type; if a null list was written, createTypedArrayList
        // returns null, so slots can be null here.
        this.slots = in.createTypedArrayList(Slot.CREATOR);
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
