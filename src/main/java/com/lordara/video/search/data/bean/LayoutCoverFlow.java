/*
 * Carries a title and a url for a cover-flow entry through a Parcel. writeToParcel and the
 * protected Parcel constructor must agree on the two-string order, and CREATOR is what Android
 * calls to rebuild it.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LayoutCoverFlow implements Parcelable {

    public String title;
    public String url;

    @Override
    public String toString() {
        return "LayoutCoverFlow{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public LayoutCoverFlow(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both fields are strings written title then url, and the reader calls readString twice in
        // that order; a null field comes back as null.
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    protected LayoutCoverFlow(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
    }

    public static final Creator<LayoutCoverFlow> CREATOR = new Creator<LayoutCoverFlow>() {
        @Override
        public LayoutCoverFlow createFromParcel(Parcel source) {
            return new LayoutCoverFlow(source);
        }

        @Override
        public LayoutCoverFlow[] newArray(int size) {
            return new LayoutCoverFlow[size];
        }
    };
}
