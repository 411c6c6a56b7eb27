/*
 * Pairs a title with a url and parcels them as two strings, title first. CREATOR rebuilds an
 * instance through the protected Parcel constructor, which reads the strings in the same order.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LayoutTitlePic implements Parcelable {
    public String title;
    public String url;

    /**
     * Declared before the constructors it calls; in Java that is fine because the anonymous class
     * runs only when the platform uses it.
     */
    public static final Creator<LayoutTitlePic> CREATOR = new Creator<LayoutTitlePic>() {
        @Override
        public LayoutTitlePic createFromParcel(Parcel in) {
            return new LayoutTitlePic(in);
        }

        @Override
        public LayoutTitlePic[] newArray(int size) {
            return new LayoutTitlePic[size];
        }
    };

    @Override
    public String toString() {
        return "LayoutTitlePic{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    public LayoutTitlePic() {
    }

    /**
     * Reads title then url, mirroring writeToParcel; either string may come back null if null was
     * written.
     */
    protected LayoutTitlePic(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
    }
}
