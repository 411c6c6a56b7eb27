/*
 * Holds a title, a url and an optional SearchItem, and carries all three through a Parcel. The
 * SearchItem sits in a private field behind a getter and setter, while the two strings are public
 * fields.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LayoutLastPlay implements Parcelable {
    public String title;
    public String url;

    @Override
    public String toString() {
        return "LayoutLastPlay{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", searchItem=" + searchItem +
                '}';
    }

    public SearchItem getSearchItem() {
        return searchItem;
    }

    public void setSearchItem(SearchItem searchItem) {
        this.searchItem = searchItem;
    }

    /**
     * Although declared after its accessors, this field is still part of the parcel: it is written
     * third in writeToParcel and read third in the constructor.
     */
    private SearchItem searchItem;

    public LayoutLastPlay(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        // writeParcelable records the nested object's class before its data, so a null searchItem
        // is written as null and the reader, using SearchItem's class loader, returns null for it.
        dest.writeParcelable(this.searchItem, flags);
    }

    protected LayoutLastPlay(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.searchItem = in.readParcelable(SearchItem.class.getClassLoader());
    }

    public static final Creator<LayoutLastPlay> CREATOR = new Creator<LayoutLastPlay>() {
        @Override
        public LayoutLastPlay createFromParcel(Parcel source) {
            return new LayoutLastPlay(source);
        }

        @Override
        public LayoutLastPlay[] newArray(int size) {
            return new LayoutLastPlay[size];
        }
    };
}
