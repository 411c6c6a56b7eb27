/*
 * Extends MultiSrcVideo with a type name and an int timestamp for the news case. Parcel data is
 * layered: writeToParcel calls super first, and the Parcel constructor calls super(in) first, so
 * the subclass fields always follow the parent's fields on both sides.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新闻情况，Action 用此 bean load data
 * Classname: ActionNews
 */
public class ActionNews extends MultiSrcVideo {
    public String typename;
    public int timestamp;

    public ActionNews() {
        super();
    }

    protected ActionNews(Parcel in) {
        super(in);
        typename = in.readString();
        timestamp = in.readInt();
    }

    /**
     * CREATOR is declared again here so that unparceling builds an ActionNews rather than a plain
     * MultiSrcVideo, which would drop typename and timestamp.
     */
    public static final Creator<ActionNews> CREATOR = new Creator<ActionNews>() {
        @Override
        public ActionNews createFromParcel(Parcel in) {
            return new ActionNews(in);
        }

        @Override
        public ActionNews[] newArray(int size) {
            return new ActionNews[size];
        }
    };

    @Override
    public String toString() {
        return "ActionNews{" +
                "timeStamp=" + timestamp +
                ", typename='" + typename + '\'' +
                ", " + super.toString() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(typename);
        dest.writeInt(timestamp);
    }
}
