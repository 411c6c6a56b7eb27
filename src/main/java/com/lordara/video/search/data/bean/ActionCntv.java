/*
 * Carries a name and a VideoInfo between components as a Parcelable. The VideoInfo part is written
 * with Java serialization rather than as a nested Parcelable.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalnotix.videobase.VideoInfo;

public class ActionCntv implements Parcelable {

    public String name;
    public VideoInfo app;

    @Override
    public String toString() {
        return "ActionCntv{" +
                "name='" + name + '\'' +
                ", app=" + app +
                '}';
    }

    public ActionCntv() {
    }

    /**
     * Reads name first, then the serialized app, which is the order writeToParcel writes them.
     * Changing the order on one side without the other shifts every later read.
     */
    protected ActionCntv(Parcel in) {
        name = in.readString();
        // readSerializable returns a Serializable, so the cast must match the type writeToParcel
        // stored in this slot.
        app = (VideoInfo) in.readSerializable();
    }

    public static final Creator<ActionCntv> CREATOR = new Creator<ActionCntv>() {
        @Override
        public ActionCntv createFromParcel(Parcel in) {
            return new ActionCntv(in);
        }

        @Override
        public ActionCntv[] newArray(int size) {
            return new ActionCntv[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeSerializable(app);
    }
}
