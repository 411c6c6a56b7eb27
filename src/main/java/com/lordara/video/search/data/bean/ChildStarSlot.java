/*
 * Describes a layout slot: an id, a slot type, a LayoutPure for its display data, and an action
 * type with three possible action payloads (subject, detail, multisrc). Each nested part is
 * parceled as its own Parcelable.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildStarSlot implements Parcelable {
    public int id;
    public String slotType;
    public LayoutPure pure;
    public String actionType;
    public ActionSubject subject;
    public ActionDetail detail;
    public MultiSrcVideo multisrc;

    /**
     * Returns pure.title, or an empty string when pure is null. If pure exists but its title is
     * null, the result is still null.
     */
    public String getSlotTitle() {
        return pure != null ? pure.title : "";
    }

    @Override
    public String toString() {
        return "ChildStarSlot{" +
                "id=" + id +
                ", slotType='" + slotType + '\'' +
                ", pure=" + pure +
                ", actionType='" + actionType + '\'' +
                ", subject=" + subject +
                ", detail=" + detail +
                ", multisrc=" + multisrc +
                '}';
    }

    public ChildStarSlot() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.slotType);
        // For a null nested object, writeParcelable writes only a null marker, so an unset pure,
        // subject, detail or multisrc comes back null.
        dest.writeParcelable(this.pure, flags);
        dest.writeString(this.actionType);
        dest.writeParcelable(this.subject, flags);
        dest.writeParcelable(this.detail, flags);
        dest.writeParcelable(this.multisrc, flags);
    }

    /**
     * Reads in the write order: id, slotType, pure, actionType, subject, detail, multisrc. Each
     * nested type is resolved through its own class loader.
     */
    protected ChildStarSlot(Parcel in) {
        this.id = in.readInt();
        this.slotType = in.readString();
        this.pure = in.readParcelable(LayoutPure.class.getClassLoader());
        this.actionType = in.readString();
        this.subject = in.readParcelable(ActionSubject.class.getClassLoader());
        this.detail = in.readParcelable(ActionDetail.class.getClassLoader());
        this.multisrc = in.readParcelable(MultiSrcVideo.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChildStarSlot> CREATOR = new Parcelable.Creator<ChildStarSlot>() {
        @Override
        public ChildStarSlot createFromParcel(Parcel source) {
            return new ChildStarSlot(source);
        }

        @Override
        public ChildStarSlot[] newArray(int size) {
            return new ChildStarSlot[size];
        }
    };
}
