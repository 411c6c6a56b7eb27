/*
 * Moves one app record through a Parcel. writeToParcel writes four strings and versionCode, the
 * protected constructor reads them back in the same sequence, and CREATOR lets Parcel rebuild
 * single instances and arrays.
 */
package com.lordara.moreserviceaidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app record the "more" service (com.lordara.more.service) returns from getAppInfo and
 * getAppDetail. Field order is the parcel layout both ends share.
 */
public class AppInfo implements Parcelable {
    public String appId;
    public String packageName;
    public String appName;
    public int versionCode;
    public String versionName;

    public AppInfo() {
    }

    /**
     * Reordering or adding a read here without the same change in writeToParcel shifts every later
     * value, since the Parcel carries no field names.
     */
    protected AppInfo(Parcel in) {
        appId = in.readString();
        packageName = in.readString();
        appName = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    @Override
    public String toString() {
        // Null strings print inside the quotes, as appId='null'.
        return "AppInfo{" +
                "appId='" + appId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                '}';
    }
}
