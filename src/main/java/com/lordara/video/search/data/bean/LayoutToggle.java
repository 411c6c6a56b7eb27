/*
 * Holds a url and a title and parcels them as two strings, url first. Unlike the sibling beans,
 * its Parcel constructor is public, and CREATOR reads back through it.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LayoutToggle implements Parcelable {
    public String url;
    public String title;

    public LayoutToggle() {
    }

    @Override
    public String toString() {
        return "LayoutToggle{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Reads url then title, the same order writeToParcel uses; toString prints them in the other
     * order, which does not affect parcelling.
     */
    public LayoutToggle(Parcel parcel) {
        this.url = parcel.readString();
        this.title = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.title);
    }

    /**
     * createFromParcel calls the public Parcel constructor; newArray returns an array of nulls of
     * the given size.
     */
    public static final Creator<LayoutToggle> CREATOR = new Creator<LayoutToggle>() {
        @Override
        public LayoutToggle createFromParcel(Parcel source) {
            return new LayoutToggle(source);
        }

        @Override
        public LayoutToggle[] newArray(int size) {
            return new LayoutToggle[size];
        }
    };
}
