/*
 * Collects device and app identifiers from DeviceIdUtils, NetworkUtils, PackageUtils, DeviceUuid
 * and SnUtils into an object whose public fields are filled at construction. Every value except sn
 * is looked up once and kept in static fields shared by all instances. newInstance is the only way
 * to build one, and it is synchronized on the class, so two callers can't fill that cache at the
 * same time.
 */
package com.zalnotix.p2p.http.bean;

import android.content.Context;

import com.lordara.base.app.DeviceUuid;
import com.lordara.base.device.NetworkUtils;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.device.StringUtil;
import com.lordara.base.device.SnUtils;
import com.lordara.base.device.DeviceIdUtils;

/**
 * 设备信息实例
 */
public class BoxIDInfo {
    public String vendorID;
    public String model;
    public String sn;
    public String mac;
    public String wifiMac;
    public String softVersion;
    public String buildVersion;
    public String uuid;

    /**
     * Process-wide cache, written only by the constructor; volatile, so values written under
     * newInstance's lock are visible to other threads.
     */
    private volatile static String sModel;
    private volatile static String sVendorId;
    private volatile static String sMac;
    private volatile static String sWifiMac;
    private volatile static String sSoftVersion;
    private volatile static String sBuildVersion;
    private volatile static String sUuid;

    private BoxIDInfo(Context context) {
        // sUuid doubles as the "cache filled" flag because it is assigned last; if DeviceUuid
        // returns null or empty, every later construction repeats all seven lookups.
        if (StringUtil.isEmpty(sUuid)) {
            sModel = DeviceIdUtils.getModel();
            sVendorId = DeviceIdUtils.getDeviceIdentifier(context);
            sMac = NetworkUtils.getEthernetMac(context);
            sWifiMac = NetworkUtils.getWifiMac(context);
            sSoftVersion = PackageUtils.getVersionCode(context) + "";
            sBuildVersion = DeviceIdUtils.getOsVersion();
            sUuid = DeviceUuid.getUuid(context);
        }

        model = sModel;
        vendorID = sVendorId;
        mac = sMac;
        wifiMac = sWifiMac;
        softVersion = sSoftVersion;
        buildVersion = sBuildVersion;
        uuid = sUuid;
        // The serial number is not cached: it is read on every construction, with null mapped to
        // an empty string.
        sn = StringUtil.nullToEmpty(SnUtils.getSn(context));
    }

    public synchronized static BoxIDInfo newInstance(Context context) {
        return new BoxIDInfo(context);
    }

    @Override
    public String toString() {
        return "BoxIDInfo{" +
                "model='" + model + '\'' +
                ", vendorID='" + vendorID + '\'' +
                ", sn='" + sn + '\'' +
                ", mac='" + mac + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", softVersion='" + softVersion + '\'' +
                ", buildVersion='" + buildVersion + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
