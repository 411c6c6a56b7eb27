/*
 * Carries a short event id with a message object across a Parcel. The short is written as an int
 * and narrowed back when read, and the message is written as a Parcelable, so msg must be a
 * Parcelable whenever this object is parceled.
 */
package com.zalnotix.base.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMsgSend implements Parcelable {

    /**
     * 消息类型
     */
    public short eventId;

    /**
     *消息体
     */
    public Object msg;

    public PushMsgSend(short eventId, Object msg) {
        this.eventId = eventId;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "PushMsgSend{" +
                "eventId=" + eventId +
                ", msg=" + msg +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.eventId);
        dest.writeParcelable((Parcelable) this.msg, flags);
    }

    /**
     * Leaves eventId at 0 and msg null until the fields are set directly.
     */
    public PushMsgSend() {
    }

    protected PushMsgSend(Parcel in) {
        this.eventId = (short) in.readInt();
        // The class loader of PushMsgSend is used to resolve the message's class when it is read
        // back.
        this.msg = in.readParcelable(PushMsgSend.class.getClassLoader());
    }

    public static final Parcelable.Creator<PushMsgSend> CREATOR = new Parcelable.Creator<PushMsgSend>() {
        @Override
        public PushMsgSend createFromParcel(Parcel source) {
            return new PushMsgSend(source);
        }

        @Override
        public PushMsgSend[] newArray(int size) {
            return new PushMsgSend[size];
        }
    };
}
