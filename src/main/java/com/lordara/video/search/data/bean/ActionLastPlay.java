/*
 * Holds a lastplay slot's placeholder title and carries it through an Android Parcel.
 * writeToParcel writes the single string, the Parcel constructor reads it back, and CREATOR is the
 * hook the platform uses to rebuild instances and arrays.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Action of a lastplay slot: the title shown while nothing has been played yet.
 */
public class ActionLastPlay implements Parcelable {
    public String title;

    /**
     * Empty constructor, so instances can be built first and then filled through the public field.
     */
    public ActionLastPlay() {
    }

    @Override
    public String toString() {
        return "ActionLastPlay{" +
                "title='" + title + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null title is written and read back as null.
        dest.writeString(this.title);
    }

    /**
     * Must read in the same order writeToParcel writes, or later fields would shift.
     */
    protected ActionLastPlay(Parcel in) {
        this.title = in.readString();
    }

    public static final Creator<ActionLastPlay> CREATOR = new Creator<ActionLastPlay>() {
        @Override
        public ActionLastPlay createFromParcel(Parcel source) {
            return new ActionLastPlay(source);
        }

        @Override
        public ActionLastPlay[] newArray(int size) {
            return new ActionLastPlay[size];
        }
    };
}
