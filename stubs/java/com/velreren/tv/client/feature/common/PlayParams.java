// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program): here it connects when that app is installed on the box, opens its pages
// by intent to it, and keeps that app's sign-in and card state (QiyiClient).
package com.velreren.tv.client.feature.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Playback parameters passed with a play command.
 */
public class PlayParams implements Parcelable {
    public int startPosition;

    public PlayParams() {
    }

    protected PlayParams(Parcel in) {
        startPosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayParams> CREATOR = new Creator<PlayParams>() {
        @Override
        public PlayParams createFromParcel(Parcel in) {
            return new PlayParams(in);
        }

        @Override
        public PlayParams[] newArray(int size) {
            return new PlayParams[size];
        }
    };
}
