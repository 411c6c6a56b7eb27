/*
 * Captures device and app identity values into one map when constructed; the second constructor
 * adds a hotpatch version on top.
 */
package com.zalnotix.base.reporter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lordara.base.device.DeviceIdUtils;
import com.lordara.base.device.NetworkUtils;
import com.lordara.base.device.PackageUtils;

import java.util.HashMap;

class DefaultCommonData {
    public final HashMap<String, Object> data = new HashMap<>(10);

    public DefaultCommonData(Context context) {

        data.put("chipid", DeviceIdUtils.getUuid(context));
        data.put("model", DeviceIdUtils.getModel());
        data.put("vendorid", DeviceIdUtils.getDeviceIdentifier(context));
        data.put("mac", NetworkUtils.getEthernetMac(context));
        data.put("wifimac", NetworkUtils.getWifiMac(context));
        data.put("device", DeviceIdUtils.getDeviceName());
        data.put("yunos", DeviceIdUtils.isAliyunOs() ? "是" : "否");
        // The version code is stored as a string while sdk is stored as an Integer, so readers of
        // the map see different value types.
        data.put("version", String.valueOf(PackageUtils.getVersionCodeOf(context, context.getPackageName())));
        data.put("sdk", Build.VERSION.SDK_INT);
        data.put("pkgName", context.getPackageName());

    }

    public DefaultCommonData(Context context, String hotpatchVersion) {
        this(context);

        // A null or empty hotpatch version leaves the key out entirely rather than storing an
        // empty value.
        if (!TextUtils.isEmpty(hotpatchVersion)) {
            data.put("hotpatch_version", hotpatchVersion);
        }
    }
}
