/*
 * Formats messages as "[TAG]: content" for DebugLogger under one fixed channel; logWithStack
 * appends the throwable's stack trace after a newline, and logDebug goes through DebugLogger.debug
 * instead.
 */
package com.lordara.video.search.utils;

import android.util.Log;

import com.lordara.base.debug.logger.DebugLogger;

public class LogUtils {

    public static void log(String TAG, String content) {
        DebugLogger.log("applog.example", "[" + TAG + "]: " + content);
    }

    public static void logWithStack(String TAG, String content, Throwable t) {
        DebugLogger.log("applog.example", "[" + TAG + "]: " + content + "\n" + Log.getStackTraceString(t));
    }

    public static void logDebug(String TAG, String content) {
        DebugLogger.debug("applog.example", "[" + TAG + "]: " + content);
    }
}
