/*
 * Holds a title and a url and makes them Parcelable. writeToParcel and the protected Parcel
 * constructor handle the two strings in the same order, and CREATOR rebuilds single instances or
 * allocates arrays of them.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LayoutApp implements Parcelable {
    public String title;
    public String url;

    @Override
    public String toString() {
        return "LayoutApp{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public LayoutApp(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Title goes first and url second; swapping only one side would put the url into title on
        // the receiving end.
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    protected LayoutApp(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
    }

    public static final Creator<LayoutApp> CREATOR = new Creator<LayoutApp>() {
        @Override
        public LayoutApp createFromParcel(Parcel source) {
            return new LayoutApp(source);
        }

        @Override
        public LayoutApp[] newArray(int size) {
            return new LayoutApp[size];
        }
    };
}
