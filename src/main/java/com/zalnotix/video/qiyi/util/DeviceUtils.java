/*
 * Checks device and app state for jumping to iQiyi: the SDK level, an installed package's version
 * code, and whether a package's process has reached visible importance. Each method is static and
 * keeps no state.
 */
package com.zalnotix.video.qiyi.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

/**
 * 爱奇艺跳转用到的设备与应用状态。
 */
public class DeviceUtils {

    /**
     * 设备是否支持按版本检查的媒资打开方式（Android 5.0 及以上；更低版本连接时不传包名）。
     */
    public static boolean isSupportedDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 已安装应用的版本号；未安装为 -1。
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // RuntimeException is caught along with NameNotFoundException, so any failure of the
            // lookup gives -1, the same answer as a package that is not installed.
            return -1;
        }
    }

    /**
     * 目标应用是否还在启动中：其进程尚未运行到前台。
     */
    public static boolean isPending(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // The process name must equal the package name. Lower importance numbers mean more
            // foreground states, so a value at or below VISIBLE counts as foreground or visible
            // and ends the pending state.
            if (packageName.equals(p.processName)
                    && p.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                return false;
            }
        }
        return true;
    }
}
