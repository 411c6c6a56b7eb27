/*
 * Reads device identity values, mostly from Android system properties, and falls back to other
 * sources when a property is empty. getUuid chooses its property by the isAliyunOs check and falls
 * back to DeviceUuid. getDeviceIdentifier starts from the vendor id, which first comes from a
 * reflective settings call and then from a property, and replaces it with a custom id when
 * isLinkinOs holds. Both OS checks delegate to OsChecker.
 */
package com.lordara.base.device;

import android.content.Context;
import android.os.Build;

import com.lordara.base.app.DeviceUuid;

import java.lang.reflect.Method;

public class DeviceIdUtils {

    /**
     * Eight-entry table that getKeys returns by reference, so every caller shares and can change
     * the same array.
     */
    private static final int[] keys = new int[8];

    public static int[] getKeys() {
        return keys;
    }

    public static String getDeviceName(){
        return SystemPropUtils.get("ro.product.device");
    }

    public static String getUuid(Context context){
        // The property read depends on isAliyunOs, and an empty result falls back to DeviceUuid.
        String uuid = isAliyunOs() ? SystemPropUtils.get("ro.aliyun.clouduuid") : SystemPropUtils.get("ro.mos.uuid");
        if (StringUtil.isEmpty(uuid)) {
            uuid = DeviceUuid.getUuid(context);
        }
        return  uuid;
    }

    public static String getDeviceIdentifier(Context context){
        String deviceId = getYunosVendorId(context);
        // The vendor lookup still runs first, and on this OS the custom id replaces it even when
        // the custom id is empty.
        if(isLinkinOs()){
            deviceId = getCustomId();
        }
        return deviceId;
    }

    public static String getModel(){
        return Build.MODEL;
    }

    public static String getOsVersion(){
        String osVersion = Build.VERSION.RELEASE;
        // On builds that are not Aliyun, the release string is only the default used when the
        // property is absent.
        if (!isAliyunOs()) {
            osVersion = SystemPropUtils.get("ro.linkin.version", osVersion);
        }
        return osVersion;
    }

    private static String getYunosVendorId(Context context) {
        String sn = "";
        // Any failure in the reflective chain, such as a missing class or method or a null object
        // returned by the first call, is swallowed and leaves sn empty for the fallback below.
        try {
            Class<?> ClzApi = Class.forName("com.yunos.settings.SettingApiManager");
            Method miscU = ClzApi.getMethod("getInfoCollectionUtils", Context.class);
            miscU.setAccessible(true);

            Object dui = miscU.invoke(null, context);
            Class<?> ClzDui = dui.getClass();
            Method MtdsnU = ClzDui.getMethod("getVendorID");
            // A null vendor id leaves sn empty, so the property fallback applies.
            Object vendorId = MtdsnU.invoke(dui);
            sn = vendorId == null ? "" : vendorId + "";
        } catch (Exception e) {
        }
        if (StringUtil.isEmpty(sn)) {
            sn = SystemPropUtils.get("hw.yunos.vendorID", "");
        }
        return sn;
    }

    private static String getCustomId() {
        return SystemPropUtils.get("ro.linkin.customid", "");
    }

    public static boolean isAliyunOs() {
        return OsChecker.isAliyun();
    }
    public static boolean isLinkinOs() {
        return OsChecker.isLinkin();
    }
}
