/*
 * Receives APK download events and logs each one against an activity that is only weakly held, so
 * an event that arrives after the activity is gone is logged without it or dropped. On success it
 * compares the installed version code with the thresholds in AppVInfo to choose one of three
 * routes: a direct install, a forced update dialog or a pre-download update dialog. Dialogs are
 * always shown on the main thread. appVInfo is read only in onDownloadSuccess, so it must be set
 * through the constructor or setAppVInfo before a download completes.
 */
package com.lordara.base.version.listener;

import android.app.Activity;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.HttpUtils;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.version.bean.AppVInfo;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * <p>
 * 直接的接口实现类
 */
public class ApkDownloadListener implements DownloadCallback {

    /**
     * Weak so that a long download does not keep a finished activity in memory.
     */
    private WeakReference<Activity> activityRef;
    private AppVInfo appVInfo;

    public ApkDownloadListener(Activity activity) {
        this(activity, null);
    }

    public ApkDownloadListener(Activity activity, AppVInfo appVInfo) {
        activityRef = new WeakReference<>(activity);
        this.appVInfo = appVInfo;
    }

    public void setAppVInfo(AppVInfo appVInfo) {
        this.appVInfo = appVInfo;
    }

    @Override
    public void onDownloadStart() {
        Activity activity = activityRef.get();
        if (activity != null) {
            DebugLogger.debug("VManager", "start to download " + activity.getPackageName() + "'s update-apk");
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        Activity activity = activityRef.get();
        if (activity != null) {
            DebugLogger.debug("VManager", activity.getPackageName() + "'s update-apk download progress = " + progress);
        }
    }

    @Override
    public void onDownloadStop() {
        Activity activity = activityRef.get();
        if (activity != null) {
            DebugLogger.debug("VManager", "stop listening to download " + activity.getPackageName() + "'s update-apk");
        }
    }

    @Override
    public void onDownloadSuccess(final String filePath) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            DebugLogger.warn("VManager", "succeed listening to download update-apk , the files is " + filePath + " , but the activity is null...");
        } else {
            DebugLogger.debug("VManager", "succeed listening to download " + activity.getPackageName() + "'s update-apk , the files is " + filePath);
            String updateType = "升级服务接口返回的配置参数有误，无匹配的下载升级文件成功后的操作";
            int curVersion = PackageUtils.getVersionCode(activity);
            boolean isSilent = BaseApplication.getApplicationHelper().isSilent();
            // The urgent flag wins over the version thresholds, but only when the application
            // helper is not in silent mode; it installs with no dialog.
            if (appVInfo.urgentVersion && !isSilent) {
                updateType = "紧急升级";
                PackageUtils.installApk(activity.getApplicationContext(), filePath);
            } else if (curVersion <= appVInfo.minForceUpdateVersion) {
                updateType = "强制升级";
                installApk(filePath, activity, false);
            } else if (curVersion <= appVInfo.minUpdateVersion) {
                updateType = "预下载升级";
                installApk(filePath, activity, true);
            }

            DebugLogger.debug("VManager", "update type is " + updateType);
        }
    }

    /**
     * The boolean is passed to the dialog as its forceUpdate flag.
     */
    private void installApk(final String filePath, final Activity activity, final boolean isSilent) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showUpdateDialog(activity, appVInfo, isSilent, new File(filePath));
            }
        };
        // Success can be reported from a worker thread, and the dialog must be built on the UI
        // thread, so the dialog is either run inline or posted to the UI thread.
        if (HttpUtils.isMainThread()) runnable.run();
        else BaseApplicationLike.runOnUiThread(runnable);
    }

    @Override
    public void onDownloadFail(String filePath) {
        Activity activity = activityRef.get();
        if (activity != null) {
            DebugLogger.debug("VManager", "fail to download " + activity.getPackageName() + "'s update-apk");
        }
    }

    public void showUpdateDialog(Activity activity, AppVInfo appVInfo, boolean isSilent, File file) {
        if (BaseApplication.getApplicationHelper().isSilent()) {
            // The dialog is built without a callback, so its OK button falls back to a callback
            // that installs the file once the new download finishes.
            com.lordara.base.version.ui.UpdateDialog2.create(activity, appVInfo, isSilent, file).show();
        } else {
            com.lordara.base.version.ui.UpdateDialog2.create(activity, appVInfo, isSilent, file).show();
        }
    }

}
