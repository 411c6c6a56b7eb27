package com.tencent.tinker.lib.logger;

import android.util.Log;

/**
 * Routes every log call to a swappable printer; while printer is null, all calls are silently
 * dropped.
 */
public class Logger {
    private static LogPrinter defaultPrinter = new LogPrinter() {
        @Override
        public void info(String tag, String msg, Object... args) {
            Log.i(tag, args == null || args.length == 0 ? msg : String.format(msg, args));
        }

        @Override
        public void warn(String tag, String msg, Object... args) {
            Log.w(tag, args == null || args.length == 0 ? msg : String.format(msg, args));
        }

        @Override
        public void error(String tag, String msg, Object... args) {
            Log.e(tag, args == null || args.length == 0 ? msg : String.format(msg, args));
        }

        @Override
        public void errorWithThrowable(String tag, Throwable throwable, String msg, Object... args) {
            final String logStr = args == null || args.length == 0 ? msg : String.format(msg, args);
            Log.e(tag, (logStr == null ? "" : logStr) + "  " + Log.getStackTraceString(throwable));
        }
    };

    private static LogPrinter printer = defaultPrinter;

    public static void error(String tag, String msg, Object... obj) {
        if (printer != null) {
            printer.error(tag, msg, obj);
        }
    }

    public static void warn(String tag, String msg, Object... obj) {
        if (printer != null) {
            printer.warn(tag, msg, obj);
        }
    }

    public static void info(String tag, String msg, Object... obj) {
        if (printer != null) {
            printer.info(tag, msg, obj);
        }
    }

    public static void errorWithThrowable(String tag, Throwable throwable, String msg, Object... obj) {
        if (printer != null) {
            printer.errorWithThrowable(tag, throwable, msg, obj);
        }
    }

    /**
     * Receives log output at each level.
     */
    public interface LogPrinter {
        void info(String tag, String msg, Object... args);

        void warn(String tag, String msg, Object... args);

        void error(String tag, String msg, Object... args);

        void errorWithThrowable(String tag, Throwable throwable, String msg, Object... args);
    }
}
