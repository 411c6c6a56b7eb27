/*
 * Holds the activity fields of a reply and passes them between Android components as a Parcelable.
 * A Parcel carries no field names, so writeToParcel and the Parcel constructor must handle the
 * eight fields in the same order and with matching types. CREATOR is what Android uses to rebuild
 * instances from a Parcel.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.video.search.data.bean.PopupTime;

import java.util.List;

public class ActivityResp implements Parcelable {
    public int version;
    public String name;
    public String resrcUrl;
    public String resrcMd5;
    public int awardTotal;
    public int beginTime;
    public int endTime;
    public List<PopupTime> popup;

    @Override
    public String toString() {
        return "ActivityResp{" +
                "version=" + version +
                ", name='" + name + '\'' +
                ", resrcUrl='" + resrcUrl + '\'' +
                ", resrcMd5='" + resrcMd5 + '\'' +
                ", awardTotal=" + awardTotal +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", popup=" + popup +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
        dest.writeString(this.name);
        dest.writeString(this.resrcUrl);
        dest.writeString(this.resrcMd5);
        dest.writeInt(this.awardTotal);
        dest.writeInt(this.beginTime);
        dest.writeInt(this.endTime);
        // The list is written as a typed list so the reader can rebuild it with PopupTime.CREATOR.
        // A null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.popup);
    }

    /**
     * A public no-argument constructor is declared explicitly, because declaring the Parcel
     * constructor removes the implicit default one.
     */
    public ActivityResp() {
    }

    protected ActivityResp(Parcel in) {
        this.version = in.readInt();
        this.name = in.readString();
        this.resrcUrl = in.readString();
        this.resrcMd5 = in.readString();
        this.awardTotal = in.readInt();
        this.beginTime = in.readInt();
        this.endTime = in.readInt();
        this.popup = in.createTypedArrayList(PopupTime.CREATOR);
    }

    public static final Parcelable.Creator<ActivityResp> CREATOR = new Parcelable.Creator<ActivityResp>() {
        @Override
        public ActivityResp createFromParcel(Parcel source) {
            return new ActivityResp(source);
        }

        @Override
        public ActivityResp[] newArray(int size) {
            return new ActivityResp[size];
        }
    };
}
