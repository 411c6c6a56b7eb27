/*
 * Provides a per-install device identifier: a random UUID with its hyphens removed, which gives 32
 * hex characters. The id is kept in "uuid.txt" in the files directory and under "id" in the "app"
 * preferences store. loadUuid prefers the file, falls back to the preferences and then rewrites
 * the file from them. getUuid creates a new id only when both places are empty, then reads it
 * back.
 */
package com.lordara.base.app;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.base.device.AppUtils;
import com.lordara.base.device.FileUtils;
import com.lordara.base.device.sp.SpStore;

import java.io.File;
import java.util.UUID;

public class DeviceUuid {

    private static String uuid = null;

    public synchronized static String getUuid(Context context) {
        if (!TextUtils.isEmpty(uuid)) {
        }
        // Reads storage on every call rather than returning the cached field.
        uuid = loadUuid(context);
        if (TextUtils.isEmpty(uuid)) {
            createUuid(context);
            uuid = loadUuid(context);
        }
        return uuid;
    }

    private static boolean createUuid(Context context) {
        String idStr = UUID.randomUUID().toString();
        idStr = idStr.replace("-", "");
        getAppPreferences(context).putString("id", idStr);
        // The write result is not used; getUuid reloads instead, so if neither store kept the id,
        // the caller gets the empty value.
        return FileUtils.write("uuid.txt", idStr, context);
    }

    private static String loadUuid(Context context) {
        String ret = null;
        if (FileUtils.exists(context.getFilesDir() + File.separator + "uuid.txt")) {
            ret = FileUtils.read("uuid.txt", context);
        }
        if (TextUtils.isEmpty(ret)) {
            ret = getAppPreferences(context).getString("id");
            if (!TextUtils.isEmpty(ret)) {
                FileUtils.write("uuid.txt", ret, context);
            }
        }
        return ret;
    }

    private static SpStore getAppPreferences(Context context) {
        // The store is opened with MODE_MULTI_PROCESS.
        return AppUtils.getSpManager(context).getStore(context, "app", Context.MODE_MULTI_PROCESS, false);
    }

}
