/*
 * Builds a snapshot of identifying values for the device and app. The first construction reads
 * model, vendor identifier, Ethernet and Wi-Fi MAC, version code, OS version, uuid, channel,
 * package name and an Aliyun OS flag into static fields. Later constructions copy those cached
 * statics into the public instance fields. The cache check looks only at the uuid, so if it comes
 * back empty every construction repeats all the lookups. The serial number is never cached and is
 * read and normalized on each construction.
 */
package com.lordara.base.bean;

import android.content.Context;

import com.lordara.base.app.DeviceUuid;
import com.lordara.base.device.AppUtils;
import com.lordara.base.device.DeviceIdUtils;
import com.lordara.base.device.NetworkUtils;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.device.StringUtil;
import com.lordara.base.device.SnUtils;

/**
 * 盒子信息实体类
 */
public class BoxIDInfo {
    public String model;
    public String vendorID;
    public String sn;
    public String mac;
    public String wifiMac;
    public String softVersion;
    public String buildVersion;
    public String uuid;
    public String channel;
    public String pkgName;
    public String yunos;

    private volatile static String sModel;
    private volatile static String sVendorId;
    private volatile static String sMac;
    private volatile static String sWifiMac;
    private volatile static String sSoftVersion;
    private volatile static String sBuildVersion;
    private volatile static String sUuid;
    private volatile static String sChannel;
    private volatile static String sPkgName;
    private volatile static String sYunos;

    private BoxIDInfo(Context context) {
        // sUuid is filled in the same block as the other statics, so a non-empty uuid means the
        // rest have already been read once.
        if (StringUtil.isEmpty(sUuid)) {
            sModel = DeviceIdUtils.getModel();
            sVendorId = DeviceIdUtils.getDeviceIdentifier(context);
            sMac = NetworkUtils.getEthernetMac(context);
            sWifiMac = NetworkUtils.getWifiMac(context);
            // Concatenating with an empty string turns the numeric version code into its decimal
            // text.
            sSoftVersion = PackageUtils.getVersionCode(context) + "";
            sBuildVersion = DeviceIdUtils.getOsVersion();
            sUuid = DeviceUuid.getUuid(context);
            sChannel = AppUtils.getChannel(context);
            sPkgName = context.getPackageName();
            // Stores one of two Chinese words meaning yes or no, not a boolean.
            sYunos = DeviceIdUtils.isAliyunOs() ? "是" : "否";
        }
        model = sModel;
        vendorID = sVendorId;
        mac = sMac;
        wifiMac = sWifiMac;
        softVersion = sSoftVersion;
        buildVersion = sBuildVersion;
        uuid = sUuid;
        channel = sChannel;
        pkgName = sPkgName;
        yunos = sYunos;
        // Read on every construction, unlike the cached fields above.
        sn = StringUtil.normalize(SnUtils.getSn(context));
    }

    /**
     * The lock on the class serializes concurrent first calls, so only one of them runs the
     * lookups and fills the statics.
     */
    public static synchronized BoxIDInfo newInstance(Context context) {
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
                ", channel='" + channel + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", yunos='" + yunos + '\'' +
                '}';
    }
}
