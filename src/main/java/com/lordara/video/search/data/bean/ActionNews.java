/*
 * Extends MultiSrcVideo with a type name and an integer timestamp, appending both after the
 * parent's parcel data.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionNews extends MultiSrcVideo {

    public String typename;
    public int timestamp;

    @Override
    public String toString() {
        String superText = super.toString();
        return "ActionNews{" +
                "timeStamp=" + timestamp +
                ", typename='" + typename + '\'' +
                ", " + superText +
                '}';
    }

    public ActionNews() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first, and the Parcel constructor calls super(in) first.
        // Both sides therefore consume the MultiSrcVideo part before typename and timestamp.
        super.writeToParcel(dest, flags);
        dest.writeString(this.typename);
        dest.writeInt(this.timestamp);
    }

    protected ActionNews(Parcel in) {
        super(in);
        this.typename = in.readString();
        this.timestamp = in.readInt();
    }

    /**
     * ActionNews has its own CREATOR so that unparceling yields an ActionNews rather than the
     * parent type.
     */
    public static final Parcelable.Creator<ActionNews> CREATOR = new Parcelable.Creator<ActionNews>() {
        @Override
        public ActionNews createFromParcel(Parcel source) {
            return new ActionNews(source);
        }

        @Override
        public ActionNews[] newArray(int size) {
            return new ActionNews[size];
        }
    };
}
