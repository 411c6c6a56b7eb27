/*
 * Holds a begin and an end value as raw strings with no parsing or checking. It is parcelled as
 * two strings, begin first, and CREATOR rebuilds it through the protected Parcel constructor.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PopupTime implements Parcelable {
    /**
     * Kept as text; nothing here checks that begin comes before end or that either is non-null.
     */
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
     * Reads begin then end, matching writeToParcel.
     */
    protected PopupTime(Parcel in) {
        this.begin = in.readString();
        this.end = in.readString();
    }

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
