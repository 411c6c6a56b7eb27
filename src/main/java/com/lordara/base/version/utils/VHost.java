/*
 * Keeps the update server URL in a private preference file, together with two flags: whether the
 * URL was set by hand and whether offline mode is on. init picks the offline, overseas or domestic
 * URL from the offline flag and the hardware region, and clears the custom flag; set stores any
 * URL and marks it custom. setOffline writes the flag first and only then either forces the
 * offline URL or reruns init, since init reads that flag. All public methods lock on the class.
 */
package com.lordara.base.version.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordara.base.utils.HardwareUtils;

public class VHost {

    private static final String KEY_CUSTOM = "custom";
    private static final String KEY_HOST = "host";
    private static final String KEY_OFFLINE = "offline";
    private static final String DOMESTIC_HOST = "http://domestic.update.example/v2/update/app";
    private static final String OVERSEA_HOST = "http://oversea.update.example/v2/update/app";
    private static final String OFFLINE_HOST = "http://192.168.1.199/v2/update/app";

    private static final String PREFS_NAME = "host";

    public static synchronized void init(Context c) {
        // The offline flag takes precedence over the region check.
        String host = isOffline(c) ? OFFLINE_HOST : HardwareUtils.isOversea() ? OVERSEA_HOST : DOMESTIC_HOST;
        writeString(c, KEY_HOST, host);
        writeBoolean(c, KEY_CUSTOM, false);
    }

    public static synchronized String get(Context c) {
        return readString(c, KEY_HOST);
    }

    public static synchronized void set(Context c, String host) {
        writeString(c, KEY_HOST, host);
        writeBoolean(c, KEY_CUSTOM, true);
    }

    public static synchronized void reset(Context c) {
        init(c);
    }

    public static synchronized boolean isCustom(Context c) {
        return readBoolean(c, KEY_CUSTOM);
    }

    public static synchronized boolean isOffline(Context c) {
        return readBoolean(c, KEY_OFFLINE);
    }

    /**
     * 设置 离线
     */
    public static synchronized boolean setOffline(Context c, boolean offline) {
        // The returned result reflects only this flag write, not the host writes that follow.
        boolean res = writeBoolean(c, KEY_OFFLINE, offline);
        if (offline) {
            set(c, OFFLINE_HOST);
        } else {
            reset(c);
        }

        return res;
    }

    private static synchronized boolean readBoolean(Context c, String key) {
        return prefs(c).getBoolean(key, false);
    }

    private static synchronized boolean writeBoolean(Context c, String key, boolean value) {
        return prefs(c).edit().putBoolean(key, value).commit();
    }

    private static synchronized String readString(Context c, String key) {
        // Gives null until init or set has stored a host.
        return prefs(c).getString(key, null);
    }

    private static synchronized boolean writeString(Context c, String key, String value) {
        return prefs(c).edit().putString(key, value).commit();
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
