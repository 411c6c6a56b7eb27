/*
 * Id and name pair for the VIP center action, parceled as an int followed by a string and read
 * back in that order.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * vip 中心，Action 用此 bean load data
 * Classname: ActionVipCenter
 */
public class ActionVipCenter implements Parcelable {
    public int id;
    public String name;

    @Override
    public String toString() {
        return "ActionVipCenter{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }

    public ActionVipCenter() {
    }

    /**
     * The read order mirrors writeToParcel, id first and then name; a null name is written as null
     * and comes back as null.
     */
    protected ActionVipCenter(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<ActionVipCenter> CREATOR = new Creator<ActionVipCenter>() {
        @Override
        public ActionVipCenter createFromParcel(Parcel in) {
            return new ActionVipCenter(in);
        }

        @Override
        public ActionVipCenter[] newArray(int size) {
            return new ActionVipCenter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }
}
