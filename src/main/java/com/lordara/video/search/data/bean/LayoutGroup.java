/*
 * Describes one group inside a LayoutColumn: width, height, spacing, an int type and a list of
 * Slot entries, made Parcelable. The four ints are written first and the slot list last. The
 * Parcel constructor reads them back in that order, rebuilding each Slot through Slot.CREATOR.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LayoutGroup implements Parcelable {

    public int w;
    public int h;
    public int space;
    public int type;
    public List<Slot> slots;

    @Override
    public String toString() {
        return "LayoutGroup{" +
                "w=" + w +
                ", h=" + h +
                ", space=" + space +
                ", type=" + type +
                ", slots=" + slots +
                '}';
    }

    public LayoutGroup() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the constructor (w, h, space, type, then slots); reordering
        // only one side would silently swap the int values.
        dest.writeInt(this.w);
        dest.writeInt(this.h);
        dest.writeInt(this.space);
        dest.writeInt(this.type);
        dest.writeTypedList(this.slots);
    }

    protected LayoutGroup(Parcel in) {
        this.w = in.readInt();
        this.h = in.readInt();
        this.space = in.readInt();
        this.type = in.readInt();
        this.slots = in.createTypedArrayList(Slot.CREATOR);
    }

    public static final Creator<LayoutGroup> CREATOR = new Creator<LayoutGroup>() {
        @Override
        public LayoutGroup createFromParcel(Parcel source) {
            return new LayoutGroup(source);
        }

        @Override
        public LayoutGroup[] newArray(int size) {
            return new LayoutGroup[size];
        }
    };
}
