/*
 * Holds a name and a VideoInfo for the Cntv case and carries them across a Parcel, writing name
 * first and then app as a Serializable, with the Parcel constructor reading them back in that same
 * order.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalnotix.videobase.VideoInfo;

/**
 * Cntv情况，Action 用此 bean load data
 * Classname: ActionCntv
 */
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

    protected ActionCntv(Parcel in) {
        name = in.readString();
        // app travels as a Serializable; if the parcel holds another object type at this position,
        // the cast throws ClassCastException.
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
