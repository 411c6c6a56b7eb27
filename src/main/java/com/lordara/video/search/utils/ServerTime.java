package com.lordara.video.search.utils;

import android.os.SystemClock;

/**
 * Estimates server time in seconds from the last sync plus elapsed realtime.
 */
public class ServerTime {
    private static long serverTimeSeconds;
    private static long uptimeAtSync;

    /**
     * Until a positive value is synced, the device wall clock is used. Elapsed realtime keeps
     * counting in deep sleep. Example: sync 1000 at 50000 ms, read at 62500 ms, gives 1012.
     */
    public static long getServerTime() {
        long reqTime = serverTimeSeconds > 0 ?
                (serverTimeSeconds + (SystemClock.elapsedRealtime() - uptimeAtSync) / 1000) :
                System.currentTimeMillis() / 1000;

        LogUtils.log("VideoAppInfo", "reqTime=" + reqTime);
        return reqTime;
    }

    public static void setServerTime(long sync) {
        serverTimeSeconds = sync;
        uptimeAtSync = SystemClock.elapsedRealtime();
    }
}
