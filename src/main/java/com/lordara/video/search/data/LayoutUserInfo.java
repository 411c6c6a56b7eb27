/*
 * Holds url and title strings and passes them through a Parcel in that order.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Both public fields are parceled; a field added here must be written and read at the same
 * position in both methods.
 */
public class LayoutUserInfo implements Parcelable {
    //url,title
    public String url;
    public String title;

    @Override
    public String toString() {
        return "LayoutUserInfo{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    public LayoutUserInfo() {
    }

    /**
     * Reads url and then title, matching writeToParcel; either may come back null.
     */
    protected LayoutUserInfo(Parcel in) {
        url = in.readString();
        title = in.readString();
    }

    public static final Creator<LayoutUserInfo> CREATOR = new Creator<LayoutUserInfo>() {
        @Override
        public LayoutUserInfo createFromParcel(Parcel in) {
            return new LayoutUserInfo(in);
        }

        @Override
        public LayoutUserInfo[] newArray(int size) {
            return new LayoutUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
    }
}
