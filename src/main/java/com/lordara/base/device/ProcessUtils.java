/*
 * Finds the current process's name by matching Process.myPid against the activity manager's list
 * of running app processes. Returns an empty string when no entry matches. getKeys exposes an
 * eight-entry int table by reference.
 */
package com.lordara.base.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    private static final int[] keys = new int[8];

    public static int[] getKeys() {
        return keys;
    }

    public static String getCurrentProcessName(Context context) {
        int pid = Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> runningApps = getActivityManager(context).getRunningAppProcesses();
        String currentRunApp = "";

        for (ActivityManager.RunningAppProcessInfo app : runningApps) {
            // Stops at the first entry whose pid equals this process's pid.
            if (app.pid == pid) {
                currentRunApp = app.processName;
                break;
            }
        }
        return currentRunApp;
    }

    private static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
