/*
 * Ends the current app process, either at once or after a delay; the delayed form builds a Handler
 * on the calling thread, so it must be called from a thread that has a Looper.
 */
package com.lordara.base.version.utils;

import android.os.Handler;
import android.os.Process;

import com.lordara.base.debug.logger.DebugLogger;

public class Killer {

    private static final String TAG = Killer.class.getSimpleName();

    public static void killSelf() {
        DebugLogger.log(TAG, "kill myself, pid = " + Process.myPid());
        Process.killProcess(Process.myPid());
    }

    public static void killSelfDelayed(long ms) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                killSelf();
            }
        }, ms);
    }
}
