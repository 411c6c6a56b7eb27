/*
 * Parcelable key and value entry whose value is kept as a string, together with a valtype string.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtraBean implements Parcelable {
    public String key;
    public String value;
    public String valtype;

    @Override
    public String toString() {
        return "ExtraBean{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", valtype='" + valtype + '\'' +
                '}';
    }

    public ExtraBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
        dest.writeString(this.valtype);
    }

    /**
     * Reads key, value, valtype in the order writeToParcel writes them. Because all three are
     * strings, a mismatched order would raise no error and would only swap their contents.
     */
    protected ExtraBean(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
        this.valtype = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild ExtraBean instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<ExtraBean> CREATOR = new Parcelable.Creator<ExtraBean>() {
        @Override
        public ExtraBean createFromParcel(Parcel source) {
            return new ExtraBean(source);
        }

        @Override
        public ExtraBean[] newArray(int size) {
            return new ExtraBean[size];
        }
    };
}
