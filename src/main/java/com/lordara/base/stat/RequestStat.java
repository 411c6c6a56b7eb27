package com.lordara.base.stat;

/**
 * Start time and result code of the last patch request of this process.
 */
public final class RequestStat {

    private static volatile long startTime;
    private static volatile int resultCode;
    private static volatile long duration;

    private RequestStat() {
    }

    public static void onRequestStart() {
        startTime = System.currentTimeMillis();
    }

    public static void onRequestResult(int code) {
        resultCode = code;
        duration = startTime > 0 ? System.currentTimeMillis() - startTime : 0;
    }

    public static int getResultCode() {
        return resultCode;
    }

    public static long getDuration() {
        return duration;
    }
}
