package com.lordara.base.debug;

import com.lordara.base.debug.logger.DebugLogger;

/**
 * 异常捕捉: the handler set at start-up on the main thread and as the default of every other
 * thread. It logs the crash, runs the app's extra task, then hands the exception to the handler
 * that was in place before (the platform's default), so the process still ends as a crash.
 */
public enum CrashHandler implements Thread.UncaughtExceptionHandler {
    INSTANCE;

    private static final String TAG = "CrashHandler";

    private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private volatile CrashTask mExtraTask;

    public void setExtraTask(CrashTask task) {
        mExtraTask = task;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        DebugLogger.error(TAG, "uncaught exception in thread " + (t == null ? "null" : t.getName())
                + "\n" + DebugLogger.getStackTraceString(e));
        CrashTask task = mExtraTask;
        if (task != null) {
            try {
                task.onCrash(t, e);
            } catch (Throwable inner) {
                DebugLogger.error(TAG, "crash task failed: " + DebugLogger.getStackTraceString(inner));
            }
        }
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(t, e);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
