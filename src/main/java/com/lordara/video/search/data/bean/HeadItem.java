/*
 * Wraps one header entry whose type string picks which payload field is meaningful: a
 * HeadCoverFlow or one of four LayoutColumn fields. hasLayoutColumn and getColumn both map the
 * type to a column, so they must change together when a type is added. Parceling writes the type
 * and then the five nested objects in a fixed order, which the Parcel constructor mirrors with
 * each class's loader.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HeadItem implements Parcelable {
    public static final String COVER_FLOW = "coverflow";
    public static final String TYPE_HISTORY = "history";
    public static final String TYPE_FAVOR = "favor";
    public static final String TYPE_SUBJECT = "subject";
    public static final String COMMON = "common";

    public String type;
    public HeadCoverFlow coverflow;

    public LayoutColumn common;
    public LayoutColumn history;
    public LayoutColumn favor;
    public LayoutColumn subject;

    /**
     * True only for the four column types; "coverflow", any other string or a null type give
     * false. Each check calls equals on the constant, so a null type does not throw.
     */
    public boolean hasLayoutColumn(){
        return COMMON.equals(type) || TYPE_HISTORY.equals(type) || TYPE_FAVOR.equals(type) || TYPE_SUBJECT.equals(type);
    }

    /**
     * Returns the column field named by type; for example, type "favor" gives favor. For
     * "coverflow", an unknown string or null it returns null, matching hasLayoutColumn being
     * false.
     */
    public LayoutColumn getColumn(){
        return COMMON.equals(type) ? common :
               TYPE_HISTORY.equals(type) ? history :
               TYPE_FAVOR.equals(type) ? favor :
               TYPE_SUBJECT.equals(type) ? subject : null;
    }

    @Override
    public String toString() {
        return "HeadItem{" +
                "type='" + type + '\'' +
                ", coverflow=" + coverflow +
                ", common=" + common +
                ", history=" + history +
                ", favor=" + favor +
                ", subject=" + subject +
                '}';
    }

    public HeadItem(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeParcelable(this.coverflow, flags);
        dest.writeParcelable(this.common, flags);
        dest.writeParcelable(this.history, flags);
        dest.writeParcelable(this.favor, flags);
        dest.writeParcelable(this.subject, flags);
    }

    protected HeadItem(Parcel in) {
        this.type = in.readString();
        this.coverflow = in.readParcelable(HeadCoverFlow.class.getClassLoader());
        this.common = in.readParcelable(LayoutColumn.class.getClassLoader());
        this.history = in.readParcelable(LayoutColumn.class.getClassLoader());
        this.favor = in.readParcelable(LayoutColumn.class.getClassLoader());
        this.subject = in.readParcelable(LayoutColumn.class.getClassLoader());
    }

    public static final Creator<HeadItem> CREATOR = new Creator<HeadItem>() {
        @Override
        public HeadItem createFromParcel(Parcel source) {
            return new HeadItem(source);
        }

        @Override
        public HeadItem[] newArray(int size) {
            return new HeadItem[size];
        }
    };
}
