/*
 * Gates all logging on one flag that init sets from the app's debuggable bit. Until init runs, or
 * when it gets a null context, the flag stays false and every log call does nothing. The level
 * methods pass the message through String.valueOf, so a null message logs as "null". The
 * stack-trace helpers all delegate to Log.getStackTraceString.
 */
package com.lordara.base.debug.logger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The app's debug logger. It is switched on by {@link #init(Context)} for a debuggable build and
 * then writes through android.util.Log; otherwise every log call is dropped.
 */
public class DebugLogger {

    /**
     * Volatile, so a flag that init sets on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean sEnabled = false;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // A null ApplicationInfo turns logging off rather than on.
        sEnabled = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static boolean isDebug() {
        return sEnabled;
    }

    public static boolean isDebugEnabled() {
        return sEnabled;
    }

    public static void verbose(String tag, String msg) {
        if (sEnabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * d, log and print are aliases of debug and share its flag check.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (sEnabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (sEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /** Logs the bytes as text (platform default charset) after the given prefix. */
    public static void logBytes(String tag, String prefix, byte[] bytes) {
        if (sEnabled) {
            // Null bytes log as the word null instead of throwing.
            Log.d(tag, prefix + (bytes == null ? "null" : new String(bytes)));
        }
    }

    public static String getStackTraceString(Throwable t) {
        // The four aliases below all route here, so a change to the format here changes them all.
        return Log.getStackTraceString(t);
    }

    public static String stackTraceOf(Throwable t) {
        return getStackTraceString(t);
    }

    public static String stackTraceToString(Throwable t) {
        return getStackTraceString(t);
    }

    public static String format(Throwable t) {
        return getStackTraceString(t);
    }

    public static String toLogString(Throwable t) {
        return getStackTraceString(t);
    }
}
