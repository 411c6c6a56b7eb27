/*
 * Holds one picture tile's display data and carries it through an Android Parcel. writeToParcel
 * writes url, title, desc and count as strings, then showTitle and showCount as one byte each, and
 * the Parcel constructor reads them back in that same order. getTitle and isShowCount are the only
 * accessors, while url, desc and count are read through their public fields.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 栏目格式1 picture tile: image url, title and desc, and the episode count shown when showCount is set.
 */
public class LayoutPicture implements Parcelable {
    public String url;
    public String title;
    public String desc;
    public String count;
    public boolean showTitle;
    public boolean showCount;

    /**
     * Empty constructor, so instances can be built first and then filled through the public
     * fields.
     */
    public LayoutPicture() {
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowCount() {
        return showCount;
    }

    @Override
    public String toString() {
        return "LayoutPicture{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", count='" + count + '\'' +
                ", showTitle=" + showTitle +
                ", showCount=" + showCount +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order (url, title, desc, count, showTitle, showCount) is a contract with the
        // Parcel constructor. Adding, removing or reordering a field on one side alone shifts
        // every later read.
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.count);
        // Each boolean travels as one byte: true becomes 1 and false becomes 0.
        dest.writeByte(this.showTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCount ? (byte) 1 : (byte) 0);
    }

    protected LayoutPicture(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.count = in.readString();
        // Any nonzero byte reads as true, so the 1 written for true comes back as true and 0 comes
        // back as false.
        this.showTitle = in.readByte() != 0;
        this.showCount = in.readByte() != 0;
    }

    public static final Creator<LayoutPicture> CREATOR = new Creator<LayoutPicture>() {
        @Override
        public LayoutPicture createFromParcel(Parcel source) {
            return new LayoutPicture(source);
        }

        @Override
        public LayoutPicture[] newArray(int size) {
            return new LayoutPicture[size];
        }
    };
}
