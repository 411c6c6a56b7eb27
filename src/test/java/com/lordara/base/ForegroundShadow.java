package com.lordara.base;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host limit: android-processes tells whether the app's process is in the foreground from
 * /proc/<pid> and /data/data/<package>, which a JVM on a build host has not. While a test shows
 * one of the app's screens, its process is the foreground one. (Needs the library's package
 * instrumented: {@code @Config(instrumentedPackages = "com.jaredrummler.android.processes")}.)
 */
@Implements(className = "com.jaredrummler.android.processes.AndroidProcesses")
public class ForegroundShadow {

    @Implementation
    public static boolean isMyProcessInTheForeground() {
        return true;
    }
}
