/*
 * Parcelable pair of begin and end strings, kept as plain text with no parsing. writeToParcel and
 * the Parcel constructor must use the same field order for a round trip to work.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PopupTime implements Parcelable {
    public String begin;
    public String end;

    @Override
    public String toString() {
        return "PopupTime{" +
                "begin='" + begin + '\'' +
                ", end='" + end + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.begin);
        dest.writeString(this.end);
    }

    public PopupTime() {
    }

    /**
     * Reads begin and then end, matching writeToParcel; swapping either order would swap the two
     * values after unparcelling.
     */
    protected PopupTime(Parcel in) {
        this.begin = in.readString();
        this.end = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild PopupTime objects and
     * arrays from a Parcel.
     */
    public static final Creator<PopupTime> CREATOR = new Creator<PopupTime>() {
        @Override
        public PopupTime createFromParcel(Parcel source) {
            return new PopupTime(source);
        }

        @Override
        public PopupTime[] newArray(int size) {
            return new PopupTime[size];
        }
    };
}
