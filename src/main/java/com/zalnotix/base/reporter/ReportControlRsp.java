/*
 * Parcelable holder for the report control response: an int list type and a list of event entries,
 * each entry itself Parcelable with a single string. The Parcel constructor and writeToParcel must
 * handle the fields in the same order, type first and then the list, because a Parcel carries no
 * field names.
 */
package com.zalnotix.base.reporter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Report control list from the server: type 0 is a black list (listed events are not sent),
 * type 1 a white list (only listed events are sent). Travels to the reporter by broadcast.
 */
public class ReportControlRsp implements Parcelable {
    public int type;
    public List<ReportControl> list;

    public ReportControlRsp() {
    }

    protected ReportControlRsp(Parcel in) {
        type = in.readInt();
        // The list is rebuilt with ReportControl.CREATOR; a list that was written as null comes
        // back as null, not as an empty list, so readers must check it.
        list = in.createTypedArrayList(ReportControl.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // Writes the element count and then each entry through ReportControl.writeToParcel, which
        // is what createTypedArrayList reads back.
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so there are no content flags.
        return 0;
    }

    public static final Creator<ReportControlRsp> CREATOR = new Creator<ReportControlRsp>() {
        @Override
        public ReportControlRsp createFromParcel(Parcel in) {
            return new ReportControlRsp(in);
        }

        @Override
        public ReportControlRsp[] newArray(int size) {
            return new ReportControlRsp[size];
        }
    };

    @Override
    public String toString() {
        return "ReportControlRsp{type=" + type + ", list=" + list + '}';
    }

    public static class ReportControl implements Parcelable {
        /**
         * Event (action) name.
         */
        public String event;

        public ReportControl() {
        }

        protected ReportControl(Parcel in) {
            // Reads back the one string written by writeToParcel; a null event survives the round
            // trip as null.
            event = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(event);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ReportControl> CREATOR = new Creator<ReportControl>() {
            @Override
            public ReportControl createFromParcel(Parcel in) {
                return new ReportControl(in);
            }

            @Override
            public ReportControl[] newArray(int size) {
                return new ReportControl[size];
            }
        };

        @Override
        public String toString() {
            return "ReportControl{event='" + event + "'}";
        }
    }
}
