/*
 * Pairs an integer event id with a string message body and moves both through a Parcel.
 * writeToParcel writes the int and then the string, and the Parcel constructor reads them back in
 * that same order.
 */
package com.zalnotix.base.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMsgEvent implements Parcelable {

    /**
     * 消息类型
     */
    public int eventId;

    /**
     *消息体
     */
    public String msg;

    public PushMsgEvent(int eventId, String msg) {
        this.eventId = eventId;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "PushMsgEvent{" +
                "eventId=" + eventId +
                ", msg='" + msg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be mirrored in the Parcel constructor below.
        dest.writeInt(this.eventId);
        dest.writeString(this.msg);
    }

    protected PushMsgEvent(Parcel in) {
        this.eventId = in.readInt();
        this.msg = in.readString();

    }

    public static final Creator<PushMsgEvent> CREATOR = new Creator<PushMsgEvent>() {
        @Override
        public PushMsgEvent createFromParcel(Parcel source) {
            return new PushMsgEvent(source);
        }

        @Override
        public PushMsgEvent[] newArray(int size) {
            return new PushMsgEvent[size];
        }
    };
}
