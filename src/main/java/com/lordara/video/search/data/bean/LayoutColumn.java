/*
 * Describes a layout column: a version, name fields, ids, a type string, width and height, plus a
 * list of LayoutGroup entries, and makes the whole tree Parcelable. HeadItem keeps four of these,
 * one per column type, and picks one by its type. Writing and reading walk the nine fields in one
 * fixed order. Nested groups and their slots are flattened and rebuilt recursively through each
 * type's CREATOR.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LayoutColumn implements Parcelable {
    public int version;
    public String name;
    public String pname;
    public int id;
    public String gid;
    public String type;
    public int w;
    public int h;
    public List<LayoutGroup> item;

    @Override
    public String toString() {
        return "LayoutColumn{" +
                "version=" + version +
                ", name='" + name + '\'' +
                ", pname='" + pname + '\'' +
                ", id=" + id +
                ", gid='" + gid + '\'' +
                ", type='" + type + '\'' +
                ", w=" + w +
                ", h=" + h +
                ", item=" + item +
                '}';
    }

    public LayoutColumn(){}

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
        // The group list is written last as a typed list and rebuilt by createTypedArrayList with
        // LayoutGroup.CREATOR; each LayoutGroup in turn writes its own Slot list the same way.
        dest.writeTypedList(this.item);
    }

    protected LayoutColumn(Parcel in) {
        this.version = in.readInt();
        this.name = in.readString();
        this.pname = in.readString();
        this.id = in.readInt();
        this.gid = in.readString();
        this.type = in.readString();
        this.w = in.readInt();
        this.h = in.readInt();
        this.item = in.createTypedArrayList(LayoutGroup.CREATOR);
    }

    public static final Creator<LayoutColumn> CREATOR = new Creator<LayoutColumn>() {
        @Override
        public LayoutColumn createFromParcel(Parcel source) {
            return new LayoutColumn(source);
        }

        @Override
        public LayoutColumn[] newArray(int size) {
            return new LayoutColumn[size];
        }
    };
}
