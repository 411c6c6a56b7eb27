/*
 * Holds url, signUrl and title strings and passes them through a Parcel in that fixed order.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only these three strings are parceled; a field added here must also be written and read at the
 * same position in both methods.
 */
public class LayoutHongbao implements Parcelable {
    //url, signurl
    public String url;
    public String signUrl;
    public String title;

    @Override
    public String toString() {
        return "LayoutHongbao{" +
                "url='" + url + '\'' +
                ", signUrl='" + signUrl + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    public LayoutHongbao() {
    }

    protected LayoutHongbao(Parcel in) {
        // Reads follow writeToParcel's order of url, signUrl, title, and a null string comes back
        // as null.
        url = in.readString();
        signUrl = in.readString();
        title = in.readString();
    }

    public static final Creator<LayoutHongbao> CREATOR = new Creator<LayoutHongbao>() {
        @Override
        public LayoutHongbao createFromParcel(Parcel in) {
            return new LayoutHongbao(in);
        }

        @Override
        public LayoutHongbao[] newArray(int size) {
            return new LayoutHongbao[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(signUrl);
        dest.writeString(title);
    }
}
