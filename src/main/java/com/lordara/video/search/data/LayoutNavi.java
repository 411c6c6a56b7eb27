/*
 * Navigation entry with two ids, a name, three icon values, a type string and a holiday flag. It
 * is parceled in a fixed order: id, focusId, name, icon, iconSel, iconFoc, type, isHoliday.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 导航布局
 * Classname: LayoutNavi
 */
public class LayoutNavi implements Parcelable {
    //id,name,icon,iconSel,iconFoc,type
    public int id;
    /**
     * focusId is parceled directly after id, ahead of all the string fields.
     */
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
        // The flag is encoded as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isHoliday ? (byte) 1 : (byte) 0);
    }

    protected LayoutNavi(Parcel in) {
        this.id = in.readInt();
        this.focusId = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.iconSel = in.readString();
        this.iconFoc = in.readString();
        this.type = in.readString();
        // This last read must match the last write. A field added to one side only makes the reads
        // pick up the wrong values or run past the written data.
        this.isHoliday = in.readByte() != 0;
    }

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
