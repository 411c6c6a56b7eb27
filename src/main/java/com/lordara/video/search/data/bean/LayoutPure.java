/*
 * Holds one pure image tile's display data and carries it through an Android Parcel. writeToParcel
 * writes url, title and count as strings, showTitle and showCount as one byte each, then focusType
 * as a string, and the Parcel constructor reads them back in that same order. getTitle and
 * isShowCount are the only accessors, while url, count and focusType are read through their public
 * fields.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 栏目格式2 pure image tile: image url, optional title and count, and the focus frame shape (focusType).
 */
public class LayoutPure implements Parcelable {
    public String url;
    public String title;
    public String count;
    public boolean showTitle;
    public boolean showCount;
    public String focusType;

    /**
     * Empty constructor, so instances can be built first and then filled through the public
     * fields.
     */
    public LayoutPure() {
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowCount() {
        return showCount;
    }

    @Override
    public String toString() {
        return "LayoutPure{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", count='" + count + '\'' +
                ", showTitle=" + showTitle +
                ", showCount=" + showCount +
                ", focusType='" + focusType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order (url, title, count, showTitle, showCount, focusType) is a contract with
        // the Parcel constructor. Adding, removing or reordering a field on one side alone shifts
        // every later read.
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.count);
        // Each boolean travels as one byte: true becomes 1 and false becomes 0.
        dest.writeByte(this.showTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCount ? (byte) 1 : (byte) 0);
        // focusType comes after the two flag bytes, so the constructor must read it last.
        dest.writeString(this.focusType);
    }

    protected LayoutPure(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.count = in.readString();
        // Any nonzero byte reads as true, which restores the 1 and 0 written above.
        this.showTitle = in.readByte() != 0;
        this.showCount = in.readByte() != 0;
        this.focusType = in.readString();
    }

    public static final Creator<LayoutPure> CREATOR = new Creator<LayoutPure>() {
        @Override
        public LayoutPure createFromParcel(Parcel source) {
            return new LayoutPure(source);
        }

        @Override
        public LayoutPure[] newArray(int size) {
            return new LayoutPure[size];
        }
    };
}
