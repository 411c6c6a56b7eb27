/*
 * Plain search-result entry (id, name, thumbnail, type, timestamp) that can be built empty, from
 * an id and name, from full fields, or from a Recommend, and that travels between Android
 * components as a Parcelable. Its parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.video.search.utils.PriceUtils;

public class SearchItem implements Parcelable {

    public int id;
    public String name;
    /**
     * Defaults to the empty string, so the no-argument and (id, name) constructors leave a
     * non-null thumb; the Recommend constructor and parcel reading can still set it to null.
     */
    public String thumb = "";
    public int type;
    public String timestamp;

    public SearchItem() {

    }

    public SearchItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public SearchItem(int id, String name, String thumb, int type) {
        this.id = id;
        this.name = name;
        this.thumb = thumb;
        this.type = type;
    }

    @Override
    public String toString() {
        return "SearchItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", thumb='" + thumb + '\'' +
                ", type=" + type +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: int, String, String, int,
     * String. Reordering either side shifts every later value.
     */
    protected SearchItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        thumb = in.readString();
        type = in.readInt();
        timestamp = in.readString();
    }

    /**
     * The id comes from PriceUtils.parseId applied to the Recommend's id, and the type comes from
     * its typeid. The timestamp is left null.
     */
    public SearchItem(Recommend item) {
        this.id = PriceUtils.parseId(item.id);
        this.name = item.name;
        this.thumb = item.thumb;
        this.type = item.typeid;
    }

    public static final Creator<SearchItem> CREATOR = new Creator<SearchItem>() {
        @Override
        public SearchItem createFromParcel(Parcel in) {
            return new SearchItem(in);
        }

        @Override
        public SearchItem[] newArray(int size) {
            return new SearchItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here (id, name, thumb, type, timestamp) is the contract the Parcel
        // constructor reads back.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(thumb);
        dest.writeInt(type);
        dest.writeString(timestamp);
    }
}
