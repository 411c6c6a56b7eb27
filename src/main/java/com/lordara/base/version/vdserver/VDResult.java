package com.lordara.base.version.vdserver;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The reply of the local file server's "/version" path: the version/download entries that
 * VDRespManager broadcasts.
 */
public class VDResult {
    public ArrayList<VDInfo> list;

    /**
     * One entry: an app package, its version and the state of its update download.
     */
    public static class VDInfo implements Parcelable {
        public String packageName;
        public int versionCode;
        public String versionName;
        public String status;

        public VDInfo() {
        }

        protected VDInfo(Parcel in) {
            packageName = in.readString();
            versionCode = in.readInt();
            versionName = in.readString();
            status = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(packageName);
            dest.writeInt(versionCode);
            dest.writeString(versionName);
            dest.writeString(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VDInfo> CREATOR = new Creator<VDInfo>() {
            @Override
            public VDInfo createFromParcel(Parcel in) {
                return new VDInfo(in);
            }

            @Override
            public VDInfo[] newArray(int size) {
                return new VDInfo[size];
            }
        };
    }
}
