/*
 * Reads and writes two ints, "old_version" and "latest_version", in a private store named
 * "version" that is obtained from the application's SpManager. Each setter returns the boolean
 * that putInt returns. The debug dialog displays getLatestVersion.
 */
package com.lordara.base.version.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lordara.base.app.BaseApplicationLike;

public class VersionPrefs {

    public static int getOldVersion(Context context) {
        return BaseApplicationLike.getSpManager().getStore(context, "version", Context.MODE_PRIVATE, false).getInt("old_version");
    }

    @SuppressLint("CommitPrefEdits")
    public static boolean setOldVersion(Context context, int oldVersion) {
        return BaseApplicationLike.getSpManager().getStore(context, "version", Context.MODE_PRIVATE, false).putInt("old_version", oldVersion);
    }

    public static int getLatestVersion(Context context) {
        return BaseApplicationLike.getSpManager().getStore(context, "version", Context.MODE_PRIVATE, false).getInt("latest_version");
    }

    public static boolean setLatestVersion(Context context, int latestVersion) {
        return BaseApplicationLike.getSpManager().getStore(context, "version", Context.MODE_PRIVATE, false).putInt("latest_version", latestVersion);
    }

}
