/*
 * Holds a subclassify slot's typeid and sub-channel id and carries them through an Android Parcel
 * as two ints. The Parcel constructor reads them back in write order, and CREATOR rebuilds
 * instances and arrays for the platform.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Action of a subclassify slot: the channel typeid and its sub-channel id.
 */
public class ActionSubclassify implements Parcelable {
    public int typeid;
    public int id;

    /**
     * Empty constructor, so instances can be built first and then filled through the public
     * fields.
     */
    public ActionSubclassify() {
    }

    @Override
    public String toString() {
        return "ActionSubclassify{" +
                "typeid=" + typeid +
                ", id=" + id +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // typeid goes first and id second. The constructor must read them in that order, since
        // swapping them would silently exchange the two values with no error.
        dest.writeInt(this.typeid);
        dest.writeInt(this.id);
    }

    /**
     * Reads mirror writeToParcel: typeid first, then id.
     */
    protected ActionSubclassify(Parcel in) {
        this.typeid = in.readInt();
        this.id = in.readInt();
    }

    public static final Creator<ActionSubclassify> CREATOR = new Creator<ActionSubclassify>() {
        @Override
        public ActionSubclassify createFromParcel(Parcel source) {
            return new ActionSubclassify(source);
        }

        @Override
        public ActionSubclassify[] newArray(int size) {
            return new ActionSubclassify[size];
        }
    };
}
