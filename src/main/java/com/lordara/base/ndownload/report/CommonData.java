/*
 * Collects app and device identity once, at construction, for attaching to reports: package name,
 * version code, UUIDs, model, serial and MAC addresses, plus the P2P version passed in. The fields
 * are package-private, so reporters in this package, such as DownloadReporter, can read and update
 * them.
 */
package com.lordara.base.ndownload.report;

import android.content.Context;

import com.lordara.base.app.DeviceUuid;
import com.lordara.base.device.DeviceIdUtils;
import com.lordara.base.device.DeviceInfo;
import com.lordara.base.device.PackageUtils;

import java.io.Serializable;

public abstract class CommonData implements Serializable {
    String packagename;
    int version;
    String uuid;
    int p2pversion;

    String model;
    String vendorid;
    String chipid;
    String sn;
    String ethmac;
    String wifimac;

    CommonData(Context ctx, int p2pVersion) {
        packagename = ctx.getPackageName();
        version = PackageUtils.getVersionCode(ctx);
        uuid = DeviceUuid.getUuid(ctx);
        p2pversion = p2pVersion;

        model = DeviceIdUtils.getModel();
        vendorid = DeviceIdUtils.getDeviceIdentifier(ctx);
        chipid = DeviceIdUtils.getUuid(ctx);
        sn = DeviceInfo.getInstance().getDeviceId();
        ethmac = DeviceInfo.getInstance().getMac();
        wifimac = DeviceInfo.getInstance().getWifiMac();
    }
}
