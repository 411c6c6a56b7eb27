/*
 * Parcelable pair of a MIME type and a URI, both kept as plain strings.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DataListBean implements Parcelable {

    public  String mimeType;
    public  String uri;

    @Override
    public String toString() {
        return "DataListBean{" +
                "mimeType='" + mimeType + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }

    public DataListBean() {
    }

    /**
     * Reads mimeType before uri to mirror writeToParcel. Since both are strings, swapping the
     * order on one side would exchange the two values silently.
     */
    protected DataListBean(Parcel in) {
        mimeType = in.readString();
        uri = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild instances and arrays.
     */
    public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
        @Override
        public DataListBean createFromParcel(Parcel in) {
            return new DataListBean(in);
        }

        @Override
        public DataListBean[] newArray(int size) {
            return new DataListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mimeType);
        dest.writeString(uri);
    }
}
