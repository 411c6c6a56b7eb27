/*
 * Describes one navigation item: id, name, three icon strings, a background picture, a default
 * focus value and a list of string tags. It is Parcelable, and writeToParcel and the Parcel
 * constructor walk the fields in the same order, ending with the tag list.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NaviItem implements Parcelable {
    public int id; // 导航变化的标识
    public String name; // 导航变化的名称
    public String icon;
    public String iconSel;
    public String iconFoc;
    public String bgPic; // 背景图片
    public int defFocus; // 默认焦点
    /**
     * Parcelled with writeStringList, so every element must be a String or null.
     */
    public List<String> tag; // 标签

    @Override
    public String toString() {
        return "NaviItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", iconSel='" + iconSel + '\'' +
                ", iconFoc='" + iconFoc + '\'' +
                ", bgPic='" + bgPic + '\'' +
                ", defFocus=" + defFocus +
                ", tag=" + tag +
                '}';
    }

    public NaviItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.iconSel);
        dest.writeString(this.iconFoc);
        dest.writeString(this.bgPic);
        dest.writeInt(this.defFocus);
        // Written last, so any field added later must go after it on both the write and the read
        // side, or before it on both.
        dest.writeStringList(this.tag);
    }

    protected NaviItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.iconSel = in.readString();
        this.iconFoc = in.readString();
        this.bgPic = in.readString();
        this.defFocus = in.readInt();
        // createStringArrayList returns a new ArrayList, or null when a null list was written, so
        // tag can be null after a round trip.
        this.tag = in.createStringArrayList();
    }

    /**
     * Rebuilds NaviItem through the protected Parcel constructor; newArray returns an array of
     * nulls.
     */
    public static final Parcelable.Creator<NaviItem> CREATOR = new Parcelable.Creator<NaviItem>() {
        @Override
        public NaviItem createFromParcel(Parcel source) {
            return new NaviItem(source);
        }

        @Override
        public NaviItem[] newArray(int size) {
            return new NaviItem[size];
        }
    };
}
