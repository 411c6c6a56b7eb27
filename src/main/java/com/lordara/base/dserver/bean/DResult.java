/*
 * Serializable snapshot of device identifiers and app version info, copied from the DeviceInfo
 * singleton when the object is constructed, so later changes in DeviceInfo are not reflected in an
 * existing instance.
 */
package com.lordara.base.dserver.bean;

import com.lordara.base.device.DeviceInfo;

import java.io.Serializable;

/**
 * 通用的外部查询结果数据结构
 */

public class DResult implements Serializable {

    private String sn;
    private String wifiMac;
    private String netMac;
    private String vendorID;
    private String model;
    private String device;

    private String versionName;
    private int versionCode;
    private String packageName;

    /**
     * Every field is read once here; nothing else in this class sets them.
     */
    public DResult() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        sn = deviceInfo.getSn();
        wifiMac = deviceInfo.getWifiMac();
        netMac = deviceInfo.getMac();
        vendorID = deviceInfo.getVendorId();
        model = deviceInfo.getModel();
        device = deviceInfo.getDevice();

        versionName = deviceInfo.getVersionName();
        versionCode = deviceInfo.getVersionCode();
        packageName = deviceInfo.getPackageName();
    }

}
