/*
 * Carries one secret string and makes it Parcelable, so it can cross Android Parcel boundaries.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order.
 */
package com.lordara.base.nhttp.hoststatus;

import android.os.Parcel;
import android.os.Parcelable;

public final class VerifyTestHostParam implements Parcelable {

    public String secret;

    @Override
    public String toString() {
        return "HostStatusParam{" +
                "secret='" + secret + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.secret);
    }

    public VerifyTestHostParam() {
    }

    public VerifyTestHostParam(String secret) {
        this.secret = secret;
    }

    /**
     * Reads back the single string written by writeToParcel. It is null if a null secret was
     * written.
     */
    protected VerifyTestHostParam(Parcel in) {
        this.secret = in.readString();
    }

    /**
     * Required by the Parcelable contract. Android calls it to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<VerifyTestHostParam> CREATOR = new Parcelable.Creator<VerifyTestHostParam>() {
        @Override
        public VerifyTestHostParam createFromParcel(Parcel source) {
            return new VerifyTestHostParam(source);
        }

        @Override
        public VerifyTestHostParam[] newArray(int size) {
            return new VerifyTestHostParam[size];
        }
    };
}
