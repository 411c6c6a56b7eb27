/*
 * Describes a cover-flow block: a version, identifiers, a type string, a width and height, and a
 * list of Slot entries, all flattenable into a Parcel. writeToParcel and the protected Parcel
 * constructor walk the nine fields in the same order. That shared order is the only thing tying
 * the two together, so a field added to one must be added at the same position in the other.
 * HeadItem holds one of these as its coverflow field.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HeadCoverFlow implements Parcelable {

    public int version;
    public String name;
    public String pname;
    public int id;
    public String gid;
    public String type;
    public int w;
    public int h;
    public List<Slot> slots;

    @Override
    public String toString() {
        return "HeadCoverFlow{" +
                "version=" + version +
                ", name='" + name + '\'' +
                ", pname='" + pname + '\'' +
                ", id=" + id +
                ", gid='" + gid + '\'' +
                ", type='" + type + '\'' +
                ", w=" + w +
                ", h=" + h +
                ", slots=" + slots +
                '}';
    }

    public HeadCoverFlow() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
        dest.writeString(this.name);
        dest.writeString(this.pname);
        dest.writeInt(this.id);
        dest.writeString(this.gid);
        dest.writeString(this.type);
        dest.writeInt(this.w);
        dest.writeInt(this.h);
        // The slot list goes last as a typed list, so each Slot is written through its own
        // writeToParcel and rebuilt through Slot.CREATOR in createTypedArrayList.
        dest.writeTypedList(this.slots);
    }

    protected HeadCoverFlow(Parcel in) {
        this.version = in.readInt();
        this.name = in.readString();
        this.pname = in.readString();
        this.id = in.readInt();
        this.gid = in.readString();
        this.type = in.readString();
        this.w = in.readInt();
        this.h = in.readInt();
        this.slots = in.createTypedArrayList(Slot.CREATOR);
    }

    public static final Creator<HeadCoverFlow> CREATOR = new Creator<HeadCoverFlow>() {
        @Override
        public HeadCoverFlow createFromParcel(Parcel source) {
            return new HeadCoverFlow(source);
        }

        @Override
        public HeadCoverFlow[] newArray(int size) {
            return new HeadCoverFlow[size];
        }
    };
}
