/*
 * Holds one navigation entry (two ints, a name, three icon strings, a type string and a holiday
 * flag) and moves it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and the platform rebuilds instances
 * through CREATOR.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LayoutNavi implements Parcelable {
    public int id;
    public int focusId;
    public String name;
    public String icon;
    public String iconSel;
    public String iconFoc;
    public String type;
    public boolean isHoliday;

    @Override
    public String toString() {
        return "LayoutNavi{" +
                "id=" + id +
                ", focusId=" + focusId +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", iconSel='" + iconSel + '\'' +
                ", iconFoc='" + iconFoc + '\'' +
                ", type='" + type + '\'' +
                ", isHoliday=" + isHoliday +
                '}';
    }

    public LayoutNavi() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.focusId);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.iconSel);
        dest.writeString(this.iconFoc);
        dest.writeString(this.type);
        // The boolean is written as one byte, 1 or 0, and the Parcel constructor reads any
        // non-zero byte back as true, so the two sides must stay paired.
        dest.writeByte(this.isHoliday ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: two ints, five strings, then the
     * flag byte. Changing one method without the other shifts every later field.
     */
    protected LayoutNavi(Parcel in) {
        this.id = in.readInt();
        this.focusId = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.iconSel = in.readString();
        this.iconFoc = in.readString();
        this.type = in.readString();
        this.isHoliday = in.readByte() != 0;
    }

    /**
     * The platform uses this to rebuild instances; createFromParcel delegates to the Parcel
     * constructor and newArray returns a null-filled array of the requested size.
     */
    public static final Parcelable.Creator<LayoutNavi> CREATOR = new Parcelable.Creator<LayoutNavi>() {
        @Override
        public LayoutNavi createFromParcel(Parcel source) {
            return new LayoutNavi(source);
        }

        @Override
        public LayoutNavi[] newArray(int size) {
            return new LayoutNavi[size];
        }
    };
}
