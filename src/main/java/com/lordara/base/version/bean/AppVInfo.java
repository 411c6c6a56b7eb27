/*
 * Carries one update-check reply as plain public fields and moves it two ways. It goes to JSON
 * through the shared Gson, in toJson and toString. It also goes through a Parcel, where
 * writeToParcel and readFromParcel walk the same nine fields in the same order and CREATOR
 * rebuilds instances through the protected constructor. descriptions formats the desc lines for
 * display.
 */
package com.lordara.base.version.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.zalnotix.p2p.P2PParams;

/**
 * The reply of v2/update/app: the offered version, its package (download url, md5, P2P params)
 * and the update policy. Parcelable, as it crosses to and from VService.
 */
public class AppVInfo implements Parcelable {
    /**
     * Shared by toJson and by the p2p field inside the parcel, so both use the same field mapping.
     */
    private static final Gson GSON = new Gson();

    public int versionCode;
    public String versionName;
    public String[] desc;
    public String download;
    public String md5;
    public P2PParams p2p;
    public boolean urgentVersion;
    public int minForceUpdateVersion;
    public int minUpdateVersion;

    public AppVInfo() {
    }

    protected AppVInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The description lines, numbered, one a line: "1.first;\n2.second;".
     */
    public String descriptions() {
        StringBuilder sb = new StringBuilder();
        // A null or empty desc gives an empty string.
        if (desc != null) {
            for (int i = 0; i < desc.length; i++) {
                sb.append(i + 1).append(".").append(desc[i]).append(";");
                // The newline goes only between lines, so the text never ends with one.
                if (i != desc.length - 1) {
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    /**
     * Public so an existing instance can be refilled. Reads must stay in writeToParcel's order,
     * since a Parcel carries no field names.
     */
    public void readFromParcel(Parcel in) {
        versionCode = in.readInt();
        versionName = in.readString();
        desc = in.createStringArray();
        download = in.readString();
        md5 = in.readString();
        String p2pJson = in.readString();
        // p2p travels as a JSON string, and a null string stands for no P2P parameters.
        p2p = p2pJson == null ? null : GSON.fromJson(p2pJson, P2PParams.class);
        // Written as 1 or 0, and any non-zero int reads back as true.
        urgentVersion = in.readInt() != 0;
        minForceUpdateVersion = in.readInt();
        minUpdateVersion = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeStringArray(desc);
        dest.writeString(download);
        dest.writeString(md5);
        dest.writeString(p2p == null ? null : GSON.toJson(p2p));
        dest.writeInt(urgentVersion ? 1 : 0);
        dest.writeInt(minForceUpdateVersion);
        dest.writeInt(minUpdateVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppVInfo> CREATOR = new Creator<AppVInfo>() {
        @Override
        public AppVInfo createFromParcel(Parcel in) {
            return new AppVInfo(in);
        }

        @Override
        public AppVInfo[] newArray(int size) {
            return new AppVInfo[size];
        }
    };

    @Override
    public String toString() {
        return toJson();
    }
}
