/*
 * Writes one log line for each patch load or apply outcome, under the same
 * "HotPatchManager_Tinker" tag that HotPatchManager uses.
 */
package com.lordara.base.hotpatch;

import com.lordara.base.debug.logger.DebugLogger;

import java.io.File;

/**
 * Patch日志记录类
 */

public class PatchLogger {

    private final static String TAG = "HotPatchManager_Tinker";

    public static void logLoadResult(File patchFile, int errorCode, long cost) {
        // Error code 0 logs success with the time taken in ms. Every other code logs failure with
        // the code and leaves out the cost.
        switch (errorCode) {
            case 0:
                //patch success
                DebugLogger.info(TAG, "load patch is success , it cost " + cost + " ms.");
                break;
            default:
                DebugLogger.info(TAG, "load patch is fail，errorcode is " + errorCode);
        }

    }

    public static void logApplyResult(File patchFile, boolean success,long cost) {
        // Only a success includes the cost; a failure logs a fixed message.
        if (success) {
            DebugLogger.info(TAG, "apply patch is success , it cost " + cost+ " ms.");
        } else {
            DebugLogger.info(TAG, "apply patch is fail");
        }
    }
}
