/*
 * Stores two integer version codes, an old one and the latest one, in a private "version"
 * preference file. Each read gives 0 when nothing was saved, and each save uses commit, so it
 * writes synchronously and returns whether the write succeeded.
 */
package com.lordara.base.version.utils;

import android.annotation.SuppressLint;
import android.content.Context;

public class Version {

    private static final String PREFS_NAME = "version";

    private static final String PREFS_KEY_LATEST_VERSION = "latest_version";

    private static final String PREFS_KEY_OLD_VERSION = "old_version";

    private Version() {

    }

    public static int readOld(Context c) {
        return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(PREFS_KEY_OLD_VERSION, 0);
    }

    @SuppressLint("CommitPrefEdits")
    public static boolean saveOld(Context c, int oldVersion) {
        return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(PREFS_KEY_OLD_VERSION, oldVersion).commit();
    }

    public static int readLatest(Context c) {
        return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(PREFS_KEY_LATEST_VERSION, 0);
    }

    public static boolean saveLatest(Context c, int latestVersion) {
        return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(PREFS_KEY_LATEST_VERSION, latestVersion).commit();
    }

}
