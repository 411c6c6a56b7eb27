/*
 * Parcelable search result with an int id, a name, a thumb, an int type and a timestamp string. It
 * can be built empty, from explicit values or from a Recommend. The Parcel constructor and CREATOR
 * read the fields back in the same order writeToParcel writes them.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.video.search.utils.PriceUtils;

public class SearchItem implements Parcelable {
    public int id;
    public String name;
    /**
     * thumb starts as "" only for the no-argument and Parcel paths until they set it; the other
     * constructors overwrite it, possibly with null.
     */
    public String thumb = "";
    public int type;
    public String timestamp;

    public SearchItem() {
    }

    /**
     * timestamp is not set here and stays null.
     */
    public SearchItem(int id, String name, String thumb, int type) {
        this.id = id;
        this.name = name;
        this.thumb = thumb;
        this.type = type;
    }

    /**
     * The string id is turned into an int through PriceUtils.parseId. typeid becomes type. timestamp
     * is not copied and stays null.
     */
    public SearchItem(Recommend recommend) {
        this.id = PriceUtils.parseId(recommend.id);
        this.name = recommend.name;
        this.thumb = recommend.thumb;
        this.type = recommend.typeid;
    }

    /**
     * When timestamp is unset, for example after the Recommend constructor, it prints as 'null' in
     * quotes.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order is id, name, thumb, type, timestamp. A Parcel holds no field names, so the
     * Parcel constructor must read in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.thumb);
        dest.writeInt(this.type);
        dest.writeString(this.timestamp);
    }

    protected SearchItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.thumb = in.readString();
        this.type = in.readInt();
        this.timestamp = in.readString();
    }

    /**
     * Android finds this public static CREATOR by name when unparcelling SearchItem objects or
     * arrays.
     */
    public static final Creator<SearchItem> CREATOR = new Creator<SearchItem>() {
        @Override
        public SearchItem createFromParcel(Parcel source) {
            return new SearchItem(source);
        }

        @Override
        public SearchItem[] newArray(int size) {
            return new SearchItem[size];
        }
    };
}
