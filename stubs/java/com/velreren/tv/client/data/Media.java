// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program): here it connects when that app is installed on the box, opens its pages
// by intent to it, and keeps that app's sign-in and card state (QiyiClient).
package com.velreren.tv.client.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Media of the iQiyi TV app: an album, a video or a playlist, named by its ids.
 */
public abstract class Media implements Parcelable {
    private String id = "";
    private String sid = "";
    private String subId = "";

    protected Media() {
    }

    protected Media(Parcel in) {
        id = in.readString();
        sid = in.readString();
        subId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(sid);
        dest.writeString(subId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", sid=" + sid + ", subId=" + subId + '}';
    }
}
