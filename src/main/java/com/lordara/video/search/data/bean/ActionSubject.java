/*
 * Holds a subject slot's topic id and carries it through an Android Parcel as a single int. The
 * Parcel constructor reads it back, and CREATOR rebuilds instances and arrays for the platform.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Action of a subject slot: the topic id SubjectActivity opens.
 */
public class ActionSubject implements Parcelable {
    public int id;

    /**
     * Empty constructor, so instances can be built first and then filled through the public field.
     */
    public ActionSubject() {
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "ActionSubject{" +
                "id=" + id +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written as a plain int, so an unset id travels as 0.
        dest.writeInt(this.id);
    }

    /**
     * Must read in the order writeToParcel writes, so any new field is added on both sides.
     */
    protected ActionSubject(Parcel in) {
        this.id = in.readInt();
    }

    public static final Creator<ActionSubject> CREATOR = new Creator<ActionSubject>() {
        @Override
        public ActionSubject createFromParcel(Parcel source) {
            return new ActionSubject(source);
        }

        @Override
        public ActionSubject[] newArray(int size) {
            return new ActionSubject[size];
        }
    };
}
