/*
 * Default handling of check results: each found update opens an UpdateDialog2 on the weakly held
 * activity, and the start and no-update events are only logged. Nothing happens once the activity
 * has been collected.
 */
package com.lordara.base.version.listener;

import android.app.Activity;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.ui.UpdateDialog2;

import java.lang.ref.WeakReference;

/**
 * 版本更新结果默认处理，仅处理弹框显示
 */
public class DefaultCheckResultListener implements CheckResultCallback {

    private WeakReference<Activity> activityRef;

    public DefaultCheckResultListener(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onCheckStart() {
        DebugLogger.log("DefaultCheckResultListener", "before checking");
    }

    /**
     * Normal updates pass true, so this dialog can be dismissed; urgent updates pass false when
     * the installed version is at or below minForceUpdateVersion.
     */
    @Override
    public void onUpdateFound(AppVInfo info) {
        // The activity may have been collected by the time the main-thread post runs, and then no
        // dialog is shown.
        Activity activity = activityRef.get();
        if (activity != null) {
            showUpgradeDialog(activity, info, true);
        }
    }

    @Override
    public void onUrgentUpdate(AppVInfo info) {
        Activity activity = activityRef.get();
        if (activity != null) {
            // Example: an installed code of 40 with minForceUpdateVersion 40 gives false, so the
            // dialog cannot be dismissed; 41 gives true.
            showUpgradeDialog(activity, info, PackageUtils.getVersionCode(activity) > info.minForceUpdateVersion);
        }
    }

    @Override
    public void onNoUpdate(int code) {
        DebugLogger.log("DefaultCheckResultListener", "onNo() invoked statusCode = " + code);
    }

    private void showUpgradeDialog(final Activity activity, final AppVInfo info,
                                   final boolean dismissable) {
        // Both branches build the same dialog. The UpdateNotifier passed in reads the notification
        // setting itself and uses it to choose between a notification and an in-window progress
        // view.
        if (BaseApplication.getApplicationHelper().useNotificationUpdate()) {
            //通知栏显示更新
            UpdateDialog2 dialog = UpdateDialog2.createWithCallback(activity, info, dismissable, new UpdateNotifier(activity));
            dialog.show();
        } else {
            // Dialog 升级方式
            UpdateDialog2 dialog = UpdateDialog2.createWithCallback(activity, info, dismissable, new UpdateNotifier(activity));
            dialog.show();
        }

    }
}
