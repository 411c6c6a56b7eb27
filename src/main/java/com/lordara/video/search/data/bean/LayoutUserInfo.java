/*
 * Holds a url and a title and parcels them in that order. OldSlot embeds it as a nested Parcelable
 * and uses its title as one of the fallbacks in getSlotTitle.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LayoutUserInfo implements Parcelable {
    public String url;
    /**
     * OldSlot.getSlotTitle returns this value when userInfo is the first non-null layout part it
     * checks.
     */
    public String title;

    @Override
    public String toString() {
        return "LayoutUserInfo{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                '}';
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

    public LayoutUserInfo() {
    }

    /**
     * Reads url then title, matching writeToParcel; a null string written comes back as null.
     */
    protected LayoutUserInfo(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<LayoutUserInfo> CREATOR = new Parcelable.Creator<LayoutUserInfo>() {
        @Override
        public LayoutUserInfo createFromParcel(Parcel source) {
            return new LayoutUserInfo(source);
        }

        @Override
        public LayoutUserInfo[] newArray(int size) {
            return new LayoutUserInfo[size];
        }
    };
}
