package com.lordara.base;

/**
 * State of this process's background requests: when the last key-list request started, and the
 * result codes of the last key-list and app-update requests (0 until one ends).
 */
public final class SessionState {

    private static volatile long startTime;
    private static volatile int errorCount;
    private static volatile int appCode;

    private SessionState() {
    }

    public static void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    public static long getStartTime() {
        return startTime;
    }

    /**
     * Result code of the last key-list request (200 on success).
     */
    public static void setErrorCount(int code) {
        errorCount = code;
    }

    public static int getErrorCount() {
        return errorCount;
    }

    /**
     * Result code of the last app-update request (200 on success).
     */
    public static void saveAppCode(int code) {
        appCode = code;
    }

    public static int getAppCode() {
        return appCode;
    }
}
