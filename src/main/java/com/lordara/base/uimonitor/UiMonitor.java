/*
 * Measures how long the main thread spends on each message by installing a Printer on the main
 * Looper, which logs a line before and after every dispatch. start installs it once, and release
 * removes it and drops the single instance. Each slow message is logged with a stack dump.
 */
package com.lordara.base.uimonitor;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.lordara.base.debug.logger.DebugLogger;

/**
 * Debug-build monitor of the main thread: it times every message the main looper dispatches and
 * logs those that block the UI longer than {@link #BLOCK_THRESHOLD_MS}, with the main thread's
 * stack at the time the block is reported.
 */
public class UiMonitor {

    private static final String TAG = "UiMonitor";
    private static final long BLOCK_THRESHOLD_MS = 500;

    private static UiMonitor sInstance;

    private final Context mContext;
    private boolean mStarted;

    private final Printer mPrinter = new Printer() {
        // Touched only on the main thread, where the Looper calls println, so it needs no lock.
        private long mStartTime;

        @Override
        public void println(String x) {
            if (x == null) {
                return;
            }
            if (x.startsWith(">>>>> Dispatching")) {
                mStartTime = SystemClock.uptimeMillis();
            } else if (x.startsWith("<<<<< Finished") && mStartTime > 0) {
                long cost = SystemClock.uptimeMillis() - mStartTime;
                mStartTime = 0;
                // A message dispatched at 1000 ms and finished at 1700 ms costs 700, which is over
                // 500, so it is logged; exactly 500 is not.
                if (cost > BLOCK_THRESHOLD_MS) {
                    onBlock(x, cost);
                }
            }
        }
    };

    private UiMonitor(Context context) {
        // The application context keeps the static instance from holding an Activity.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized UiMonitor get(Context context) {
        if (sInstance == null) {
            sInstance = new UiMonitor(context);
        }
        return sInstance;
    }

    public synchronized void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        // This replaces whatever printer the main Looper had.
        Looper.getMainLooper().setMessageLogging(mPrinter);
        DebugLogger.debug(TAG, "ui monitor started in " + mContext.getPackageName());
    }

    private synchronized void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        Looper.getMainLooper().setMessageLogging(null);
    }

    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.stop();
            sInstance = null;
        }
    }

    private void onBlock(String message, long cost) {
        StringBuilder builder = new StringBuilder();
        builder.append("main thread blocked ").append(cost).append(" ms by ").append(message);
        // onBlock runs inside println on the main thread, so this is the stack at reporting time,
        // after the slow message has finished.
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            builder.append("\n\tat ").append(element);
        }
        DebugLogger.warn(TAG, builder.toString());
    }
}
