/*
 * Parcelable holder of an action: an id, a type string, a skipSelf flag and two nested intent
 * beans. Each nested bean is written as its own Parcelable inside this one.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionCommon implements Parcelable {

    public int id;
    public String type;
    public boolean skipSelf;
    public ImIntentBean imintent;
    public IntentBean intent;

    @Override
    public String toString() {
        return "ActionCommon{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", skipSelf=" + skipSelf +
                ", imintent=" + imintent +
                ", intent=" + intent +
                '}';
    }

    public ActionCommon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.type);
        // skipSelf travels as a single byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.skipSelf ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.imintent, flags);
        dest.writeParcelable(this.intent, flags);
    }

    protected ActionCommon(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.skipSelf = in.readByte() != 0;
        // Each nested bean is read with its own class's loader so the Parcel can resolve that
        // type. The read order must match writeToParcel: id, type, skipSelf, imintent, intent.
        this.imintent = in.readParcelable(ImIntentBean.class.getClassLoader());
        this.intent = in.readParcelable(IntentBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ActionCommon> CREATOR = new Parcelable.Creator<ActionCommon>() {
        @Override
        public ActionCommon createFromParcel(Parcel source) {
            return new ActionCommon(source);
        }

        @Override
        public ActionCommon[] newArray(int size) {
            return new ActionCommon[size];
        }
    };
}
