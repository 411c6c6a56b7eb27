/*
 * Caches device and app facts in a singleton built lazily from the application context. The
 * constructor calls refresh, which fills the fields from DeviceIdUtils, NetworkUtils,
 * SystemPropUtils, PackageUtils and manifest meta-data. Most getters return the cached values.
 * getDeviceId and getSn query again on every call, and getWifiMac retries while its cached value
 * is blank.
 */
package com.lordara.base.device;

import android.content.Context;
import android.os.Build;

import com.lordara.base.app.BaseApplicationLike;

public class DeviceInfo {

    private Context context;

    private static DeviceInfo instance;
    private String deviceId;
    private String wifiMac;
    private String mac;
    private String uuid;
    private String model;
    private String device;
    private String versionName;
    private int versionCode;
    private String packageName;
    private String channel;
    private String umengAppKey;
    private String osVersion;

    private DeviceInfo(Context context) {
        this.context = context;
        refresh();
    }

    public void refresh() {
        // deviceId holds the getUuid value, while uuid below holds getDeviceIdentifier, and
        // getVendorId returns that uuid field.
        deviceId = DeviceIdUtils.getUuid(context);
        wifiMac = NetworkUtils.getWifiMac(context);
        if (wifiMac == null) {
            wifiMac = "";
        }
        mac = NetworkUtils.getEthernetMac(context);
        uuid = DeviceIdUtils.getDeviceIdentifier(context);
        model = SystemPropUtils.get("ro.product.model");
        if (StringUtil.isEmpty(model)) {
            model = Build.MODEL;
        }
        device = SystemPropUtils.get("ro.product.device");
        // If reading the versions fails, versionCode and versionName keep their previous values,
        // which are 0 and null on the first refresh.
        try {
            versionCode = PackageUtils.getVersionCode(context);
            versionName = PackageUtils.getVersionName(context);
        } catch (Exception e) {
            //ignore
        }
        packageName = context.getPackageName();
        channel = MetaDataUtils.getMetaString(context, "LINKIN_CHANNEL", "");
        // The manifest value "commond" is treated the same as having no channel.
        if(channel == null || channel.equals("commond")){
            channel = "";
        }
        umengAppKey = MetaDataUtils.getMetaString(context, "UMENG_APPKEY", "");
        if(umengAppKey == null){
            umengAppKey = "";
        }

        // Once osVersion is non-null it is kept across later refreshes; it is read again only
        // while the property has returned null.
        if (osVersion == null) {
            osVersion = SystemPropUtils.get("ro.linkin.os");
        }
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo(BaseApplicationLike.getContext());
        }
        return instance;
    }

    public String getDeviceId() {
        // Reads the id again on every call and overwrites the cached field, so it can differ from
        // the value refresh stored.
        deviceId = DeviceIdUtils.getUuid(context);
        return deviceId;
    }

    public String getWifiMac() {
        if(StringUtil.isBlank(wifiMac)){
            wifiMac = NetworkUtils.getWifiMac(context);
            if (wifiMac == null) {
                wifiMac = "";
            }
        }
        return wifiMac;
    }

    public String getMac() { return mac; }

    public String getSn() {
        return SnUtils.getSn(context);
    }

    public String getVendorId() {
        return uuid;
    }

    public String getModel() {
        return model;
    }

    public String getDevice() {
        return device;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPackageName() {
        return packageName;
    }
}
