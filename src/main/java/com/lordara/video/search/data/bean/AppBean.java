/*
 * Describes an installable app entry: name, package, download url, md5, icon, version code and
 * force flag. It can be built from a com.zalnotix.source.bean.AppBean, built empty and filled
 * through its public fields, or moved through a Parcel.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppBean implements Parcelable {

    /**
     * Values for the type field. Only TYPE_DEFAULT is assigned within this class, by the
     * converting constructor.
     */
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_YUNOS = "yunos";

    public String type;
    public String name;
    public String packageName;
    public String url;
    public String md5;
    public String icon;
    public int version;
    public boolean force;

    /**
     * Copies each field from the other AppBean, mapping pkgName to packageName and versionCode to
     * version; type is always set to TYPE_DEFAULT. A null argument throws NullPointerException at
     * the first field read.
     */
    public AppBean(com.zalnotix.source.bean.AppBean vsoon) {
        type = TYPE_DEFAULT;
        name = vsoon.name;
        packageName = vsoon.pkgName;
        url = vsoon.url;
        md5 = vsoon.md5;
        icon = vsoon.icon;
        version = vsoon.versionCode;
        force = vsoon.force;
    }

    @Override
    public String toString() {
        return "AppBean{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", icon='" + icon + '\'' +
                ", version=" + version +
                ", force=" + force +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.packageName);
        dest.writeString(this.url);
        dest.writeString(this.md5);
        dest.writeString(this.icon);
        dest.writeInt(this.version);
        // force travels as one byte, 1 or 0.
        dest.writeByte(this.force ? (byte) 1 : (byte) 0);
    }

    public AppBean() {
    }

    /**
     * Reads eight values in exactly the order writeToParcel writes them. Reordering either side
     * would put url into packageName and similar, with no error raised.
     */
    protected AppBean(Parcel in) {
        this.type = in.readString();
        this.name = in.readString();
        this.packageName = in.readString();
        this.url = in.readString();
        this.md5 = in.readString();
        this.icon = in.readString();
        this.version = in.readInt();
        this.force = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AppBean> CREATOR = new Parcelable.Creator<AppBean>() {
        @Override
        public AppBean createFromParcel(Parcel source) {
            return new AppBean(source);
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };
}
