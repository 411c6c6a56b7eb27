/*
 * Holds an image url and a title and carries them across Android Parcels. writeToParcel and the
 * Parcel constructor form a pair, and CREATOR is what the platform calls to rebuild single
 * instances and arrays from a Parcel.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 栏目格式3 small tile: image url and title.
 */
public class LayoutSmall implements Parcelable {
    public String url;
    public String title;

    public LayoutSmall() {
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "LayoutSmall{" +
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
        // Writes url first, then title, and the Parcel constructor reads them back in that same
        // order, so adding or reordering a field means changing both places together.
        dest.writeString(this.url);
        dest.writeString(this.title);
    }

    protected LayoutSmall(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
    }

    public static final Creator<LayoutSmall> CREATOR = new Creator<LayoutSmall>() {
        @Override
        public LayoutSmall createFromParcel(Parcel source) {
            return new LayoutSmall(source);
        }

        @Override
        public LayoutSmall[] newArray(int size) {
            return new LayoutSmall[size];
        }
    };
}
