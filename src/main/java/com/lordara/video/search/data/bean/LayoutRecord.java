/*
 * Carries three strings (title, url, tip) and passes them through a Parcel. writeToParcel and the
 * Parcel constructor both use the order title, url, tip, and CREATOR rebuilds instances from that
 * layout.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LayoutRecord implements Parcelable {
    public String title;
    public String url;
    public String tip;

    @Override
    public String toString() {
        // Prints tip first, but only the order in writeToParcel and the Parcel constructor matters
        // for parcelling.
        return "LayoutRecord{" +
                "tip='" + tip + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public LayoutRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.tip);
    }

    /**
     * Must read title, url, tip in the same order writeToParcel wrote them; a swap would silently
     * exchange the values.
     */
    protected LayoutRecord(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.tip = in.readString();
    }

    public static final Parcelable.Creator<LayoutRecord> CREATOR = new Parcelable.Creator<LayoutRecord>() {
        @Override
        public LayoutRecord createFromParcel(Parcel source) {
            return new LayoutRecord(source);
        }

        @Override
        public LayoutRecord[] newArray(int size) {
            return new LayoutRecord[size];
        }
    };
}
