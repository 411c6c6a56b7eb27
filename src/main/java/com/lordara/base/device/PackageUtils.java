/*
 * Asks the package manager and the activity manager about installed packages, versions and the
 * foreground app, and starts an APK install through the system viewer. Most lookups lock on the
 * passed context before calling the package manager. When a package is missing, most of them
 * return false, an empty string, 0 or null instead of throwing. installApk wraps startInstall,
 * which only launches the install activity and reports success as soon as that activity is
 * started.
 */
package com.lordara.base.device;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.lordara.base.debug.logger.DebugLogger;

import java.io.File;
import java.util.List;

public class PackageUtils {

    private final static int[] keys = new int[16];

    public static int[] getKeys() {
        return keys;
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        if (StringUtil.isEmpty(packagename)) {
            return false;
        } else {
            try {
                return context.getPackageManager().getApplicationInfo(packagename,
                        PackageManager.GET_UNINSTALLED_PACKAGES) != null ? true : false;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    public static String getVersionName(Context context) {
        return getVersionNameOf(context, context.getPackageName());
    }

    public static String getVersionNameOf(Context context, String packageName) {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            synchronized (context) {
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                // A missing package is logged and leaves the empty default. Other exceptions
                // propagate, and DeviceInfo.refresh catches them for its own call.
                versionName = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCodeOf(Context context, String packageName) {
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            synchronized (context) {
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                versionCode = pi.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static int getVersionCode(Context context) {
        return getVersionCodeOf(context, context.getPackageName());
    }

    @SuppressWarnings("deprecation")
    public static String getForegroundPackage(Context context) {
        synchronized (context) {
            String topActivity = "";
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the most recent running task is requested, and the package of its top activity
            // is returned.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1); // return the first runningTaskInfo
            if (tasks != null && !tasks.isEmpty()) {
                ActivityManager.RunningTaskInfo info = tasks.get(0);
                ComponentName componentInfo = info.topActivity;
                topActivity = componentInfo.getPackageName();
            }
            return topActivity;
        }
    }

    public static boolean isForeground(Context context, String packageName) {
        // From Lollipop on, the answer comes from AndroidProcesses.isMyProcessInTheForeground() and packageName is not used. Before that,
        // a null name is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return AndroidProcesses.isMyProcessInTheForeground();
        }
        return packageName != null && packageName.equals(getForegroundPackage(context));
    }

    public static boolean hasPackage(Context context, String packageName) {
        synchronized (context) {
            boolean flag = false;
            PackageManager manager = context.getPackageManager();
            try {
                // A package is present when getPackageInfo does not throw. The GET_ACTIVITIES flag
                // only widens what is fetched.
                manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                flag = true;
            } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            }
            return flag;
        }
    }

    public static String getArchivePackageName(Context context, String apkFilePath) {
        String packageName = null;
        try {
            // Reads the package name from an APK file without installing it. If
            // getPackageArchiveInfo cannot parse the file, it returns null, and so does this
            // method.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);

            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                packageName = appInfo.packageName;
            }
        } catch (Exception e) {
            return packageName;
        }
        return packageName;
    }

    public static int installApk(Context context, String apkPath) {
        boolean result = PackageUtils.startInstall(context, apkPath);
        // 1 means the install activity was started, and -3 means the file did not exist.
        int status = result?1:-3;
        DebugLogger.info("PackageUtils", "install apk is " + (status == 1));
        return status;
    }

    public static boolean startInstall(Context context, String apkPath) {
        boolean result = false;
        File apkFile = new File(apkPath);
        if(apkFile.exists()) {
            // If read, write or execute permission is missing, FileUtils.changeFileMode is called
            // first. The flags logged below show the state after that call.
            if (!apkFile.canRead() || !apkFile.canWrite() || !apkFile.canExecute()) {
               FileUtils.changeFileMode(apkFile);
            }
            DebugLogger.debug("PackageUtils", apkPath + ", rwx = " + apkFile.exists() + " " + apkFile.canRead() + " " + apkFile.canWrite() + " " + apkFile.canExecute());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // AppUtils.buildIntent receives the APK MIME type and path. NEW_TASK is added because
            // context may not be an activity.
            intent = AppUtils.buildIntent(context, intent, "application/vnd.android.package-archive", apkPath, false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        }
        return result;
    }
}
