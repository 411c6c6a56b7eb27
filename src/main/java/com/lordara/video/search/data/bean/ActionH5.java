/*
 * Holds an h5 slot's page url and carries it through an Android Parcel. writeToParcel writes the
 * single string, the Parcel constructor reads it back, and CREATOR is what the platform calls to
 * rebuild single instances and arrays.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Action of an h5 slot: the page url to open.
 */
public class ActionH5 implements Parcelable {
    public String url;

    /**
     * Empty constructor, so instances can be built first and then filled through the public field.
     */
    public ActionH5() {
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ActionH5{" +
                "url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null url survives the trip, since writeString and readString both carry null.
        dest.writeString(this.url);
    }

    /**
     * Reads must match writeToParcel's order, so a field added on one side only would misread.
     */
    protected ActionH5(Parcel in) {
        this.url = in.readString();
    }

    public static final Creator<ActionH5> CREATOR = new Creator<ActionH5>() {
        @Override
        public ActionH5 createFromParcel(Parcel source) {
            return new ActionH5(source);
        }

        @Override
        public ActionH5[] newArray(int size) {
            return new ActionH5[size];
        }
    };
}
