/*
 * Holds a link slot's picture url and carries it through an Android Parcel. writeToParcel writes
 * the single string, the Parcel constructor reads it back, and CREATOR is the hook the platform
 * uses to rebuild instances and arrays.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Action of a link slot: the picture url LinkActivity shows.
 */
public class ActionLink implements Parcelable {
    public String url;

    /**
     * Empty constructor, so instances can be built first and then filled through the public field.
     */
    public ActionLink() {
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ActionLink{" +
                "url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null url is written and read back as null.
        dest.writeString(this.url);
    }

    /**
     * Must read in the order writeToParcel writes, so any new field is added on both sides.
     */
    protected ActionLink(Parcel in) {
        this.url = in.readString();
    }

    public static final Creator<ActionLink> CREATOR = new Creator<ActionLink>() {
        @Override
        public ActionLink createFromParcel(Parcel source) {
            return new ActionLink(source);
        }

        @Override
        public ActionLink[] newArray(int size) {
            return new ActionLink[size];
        }
    };
}
