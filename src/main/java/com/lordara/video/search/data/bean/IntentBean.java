/*
 * Describes a target component by package and class name, together with a list of extras and a
 * skipSelf flag. It packs all four into a Parcel in the order the Parcel constructor reads them
 * back.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IntentBean implements Parcelable {

    public String packageName;
    public String className;
    public List<ExtraBean> extra;
    public boolean skipSelf;

    @Override
    public String toString() {
        return "IntentBean{" +
                "packageName='" + packageName + '\'' +
                ", className='" + className + '\'' +
                ", extra=" + extra +
                ", skipSelf=" + skipSelf +
                '}';
    }

    public IntentBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.className);
        // Extras are written as a typed list and rebuilt with ExtraBean.CREATOR, so ExtraBean must
        // stay Parcelable with a matching CREATOR.
        dest.writeTypedList(this.extra);
        // The flag travels as one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.skipSelf ? (byte) 1 : (byte) 0);
    }

    protected IntentBean(Parcel in) {
        this.packageName = in.readString();
        this.className = in.readString();
        this.extra = in.createTypedArrayList(ExtraBean.CREATOR);
        this.skipSelf = in.readByte() != 0;
    }

    public static final Parcelable.Creator<IntentBean> CREATOR = new Parcelable.Creator<IntentBean>() {
        @Override
        public IntentBean createFromParcel(Parcel source) {
            return new IntentBean(source);
        }

        @Override
        public IntentBean[] newArray(int size) {
            return new IntentBean[size];
        }
    };
}
