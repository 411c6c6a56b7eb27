/*
 * Parcelable pair of an integer id and a name string.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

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
     * Reads id, then name, which is the order writeToParcel writes them. A Parcel keeps no field
     * labels, so this order is the only contract between the two methods.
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
