/*
 * Reads values from the application's manifest meta-data and returns one only when its runtime
 * type matches the default supplied with it. getMetaInt and getMetaString both go through
 * getMetaValue. getMetaValue locks on the context, requires a non-null default, and returns that
 * default when the key is missing or holds another type. decodeString turns two parallel int
 * arrays into text, one character per position.
 */
package com.lordara.base.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {

    private static final int[] keys = new int[16];

    public static int[] getKeys() {
        return keys;
    }

    private static Object readMetaData(final Context context, String key) {
        // getMetaValue already holds this same lock when it calls here. Java monitors are
        // reentrant, so the nested lock does not block.
        synchronized (context) {
            Object ret = null;
            try {
                ApplicationInfo ai = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
                if (ai != null && ai.metaData != null) {
                    ret = ai.metaData.get(key);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return ret;
        }
    }

    public static Integer getMetaInt(final Context context, final String key, final Integer defVal) {
        return getMetaValue(context, key, defVal);
    }

    public static String getMetaString(final Context context, final String key, final String defVal) {
        return getMetaValue(context, key, defVal);
    }

    private static <T> T getMetaValue(final Context context, final String key, final T defVal) {
        synchronized (context) {
            // A null default throws before any lookup, so getMetaString never returns null.
            if (defVal == null) {
                throw new NullPointerException("default value cannot be null!");
            }

            Object retVal = readMetaData(context, key);

            // Types are compared by exact class name, so an integer meta value asked for with a
            // String default gives back the default.
            if (retVal != null && retVal.getClass().getName().equals(defVal.getClass().getName())) {
                return (T) retVal;
            }
            return defVal;
        }
    }

    // Each character is its code divided by the key at the same position
    public static String decodeString(int[] keys, int[] codes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            // codes sets the length, so keys needs at least codes.length entries. Integer division
            // drops any remainder.
            sb.append((char)(codes[i] / keys[i]));
        }
        return sb.toString();
    }
}
