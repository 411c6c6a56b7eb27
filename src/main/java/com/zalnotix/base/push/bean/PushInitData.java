/*
 * Gathers device identity values and the push channel id when constructed, and carries them as a
 * Parcelable. The public constructor reads each field through the device helper classes and fails
 * unless PushManager's channelId is already positive, so the channel id must be set before this
 * object is built. writeToParcel and the Parcel constructor move the nine fields in one fixed
 * order.
 */
package com.zalnotix.base.push.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.base.app.DeviceUuid;
import com.lordara.base.device.DeviceIdUtils;
import com.lordara.base.device.NetworkUtils;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.device.SnUtils;
import com.zalnotix.base.push.PushManager;

public class PushInitData implements Parcelable {

    /**
     * 平台ID
     */
    public int id = 0;
    /**
     * model
     */
    private String model;

    /**
     * vendor_id
     */
    private String vendorID;

    /**
     * 系列号
     */
    private String sn;

    /**
     * 以太网mac
     */
    private String mac;

    /**
     * wifi mac
     */
    private String wifiMac;

    /**
     * app soft version
     */
    private String softVersion;

    /**
     * build version
     */
    private String buildVersion;

    /**
     * app UUID
     */
    private String uuid;

    /**
     * 构造函数用于获取一些设备信息
     *
     * @param context app的上下文
     */
    public PushInitData(Context context) {
        // Every helper below receives the application context, whatever kind of context the caller
        // passed.
        context = context.getApplicationContext();
        model = DeviceIdUtils.getModel();
        vendorID = DeviceIdUtils.getDeviceIdentifier(context);
        mac = NetworkUtils.getEthernetMac(context);
        wifiMac = NetworkUtils.getWifiMac(context);
        // The integer version code is turned into its decimal string, e.g. 42 becomes "42".
        softVersion = PackageUtils.getVersionCode(context) + "";
        buildVersion = DeviceIdUtils.getOsVersion();
        uuid = DeviceUuid.getUuid(context);
        sn = SnUtils.getSn(context);
        id = PushManager.getInstance().channelId;
        // The id check runs only after all device lookups, so those lookups still happen when the
        // exception is thrown.
        if (id <= 0) {
            throw new NullPointerException("Push_ID must greater than 0，if you use push service!");
        }
    }

    @Override
    public String toString() {
        return "CommonData{" +
                "id=" + id +
                ", model='" + model + '\'' +
                ", vendorID='" + vendorID + '\'' +
                ", sn='" + sn + '\'' +
                ", mac='" + mac + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", softVersion='" + softVersion + '\'' +
                ", buildVersion='" + buildVersion + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; swapping two strings on one side would silently put values into the wrong fields.
        dest.writeInt(this.id);
        dest.writeString(this.model);
        dest.writeString(this.vendorID);
        dest.writeString(this.sn);
        dest.writeString(this.mac);
        dest.writeString(this.wifiMac);
        dest.writeString(this.softVersion);
        dest.writeString(this.buildVersion);
        dest.writeString(this.uuid);
    }

    /**
     * Rebuilds an instance from a Parcel without any device lookups or the channel id check, so an
     * unparceled object keeps the sender's values even if id is not positive.
     */
    protected PushInitData(Parcel in) {
        this.id = in.readInt();
        this.model = in.readString();
        this.vendorID = in.readString();
        this.sn = in.readString();
        this.mac = in.readString();
        this.wifiMac = in.readString();
        this.softVersion = in.readString();
        this.buildVersion = in.readString();
        this.uuid = in.readString();
    }

    /**
     * Android uses this creator to unparcel the object, so the field must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<PushInitData> CREATOR = new Parcelable.Creator<PushInitData>() {
        @Override
        public PushInitData createFromParcel(Parcel source) {
            return new PushInitData(source);
        }

        @Override
        public PushInitData[] newArray(int size) {
            return new PushInitData[size];
        }
    };
}
