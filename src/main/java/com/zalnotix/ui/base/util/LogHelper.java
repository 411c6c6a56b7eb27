/*
 * Writes debug logs only while the global DEBUG switch, set by init, is true.
 */
package com.zalnotix.ui.base.util;

import android.util.Log;

public class LogHelper {

    public static boolean DEBUG = false;

    public static void init(boolean isDebug) {
        DEBUG = isDebug;
    }

    /**
     * A String tag is used as the log tag as is; any other object contributes its class's simple
     * name instead.
     */
    public static void showLog(Object tag, String msg) {
        if (tag instanceof String) {
            if (DEBUG) {
                Log.d(String.valueOf(tag), msg);
            }
        } else {
            if (DEBUG) {
                Log.d(tag.getClass().getSimpleName(), msg);
            }
        }
    }


}
