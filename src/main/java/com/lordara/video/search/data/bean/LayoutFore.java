/*
 * Holds one layout entry's title, urls, focus type, pivot point, two scale values and background
 * string, all carried through a Parcel. The field initializers only take effect for the no-arg
 * constructor. The Parcel constructor overwrites every field in the order writeToParcel writes
 * them.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LayoutFore implements Parcelable {
    public String title;
    public String url;
    public String foreUrl;
    public String focusType;
    /**
     * Defaults on the no-arg path are pivotX 50, pivotY 100, and 100 for both preEnlarge and
     * enlarge; a Parcel-built copy takes whatever the sender had instead.
     */
    public int pivotX = 50;
    public int pivotY = 100;
    public int preEnlarge = 100;
    public int enlarge = 100;
    public String background;

    public LayoutFore(){}

    protected LayoutFore(Parcel in) {
        this.title=in.readString();
        this.url=in.readString();
        this.foreUrl=in.readString();
        this.focusType=in.readString();
        // The four ints sit between the string focusType and the string background, so this
        // reading order must match writeToParcel exactly or every later value shifts.
        this.pivotX=in.readInt();
        this.pivotY=in.readInt();
        this.preEnlarge=in.readInt();
        this.enlarge=in.readInt();
        this.background=in.readString();
    }

    @Override
    public String toString() {
        return "LayoutFore{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", foreUrl='" + foreUrl + '\'' +
                ", focusType='" + focusType + '\'' +
                ", pivotX=" + pivotX +
                ", pivotY=" + pivotY +
                ", preEnlarge=" + preEnlarge +
                ", enlarge=" + enlarge +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.foreUrl);
        dest.writeString(this.focusType);
        dest.writeInt(this.pivotX);
        dest.writeInt(this.pivotY);
        dest.writeInt(this.preEnlarge);
        dest.writeInt(this.enlarge);
        dest.writeString(this.background);
    }

    public static final Creator<LayoutFore> CREATOR = new Creator<LayoutFore>() {
        @Override
        public LayoutFore createFromParcel(Parcel source) {
            return new LayoutFore(source);
        }

        @Override
        public LayoutFore[] newArray(int size) {
            return new LayoutFore[size];
        }
    };
}
