package com.lordara.base.debug;

/**
 * Extra work the app runs when an uncaught exception reaches {@link CrashHandler}, before the
 * crash goes on to the platform's handler.
 */
public interface CrashTask {
    void onCrash(Thread t, Throwable e);
}
