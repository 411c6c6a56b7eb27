/*
 * Handles check results by downloading the update package for both normal and urgent updates, and
 * for urgent ones also shows the upgrade dialog when dialog mode is in use. The download request
 * goes to DataEngine2.executor and then through VersionManager.downloadUpgrade, which reports
 * progress to an ApkDownloadListener. The activity is held weakly, and a result that arrives after
 * the activity is gone is ignored.
 */
package com.lordara.base.version.listener;

import android.app.Activity;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.nhttp.DataEngine2;
import com.lordara.base.version.VersionManager;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.ui.UpdateDialog2;

import java.lang.ref.WeakReference;

/**
 * 版本更新回调：发现更新时在后台下载更新包（更新包已存在时直接回调
 * {@link DownloadCallback#onDownloadSuccess(String)}），急推版本另外显示升级弹框
 */
public class AutoUpdateCallback implements CheckResultCallback {

    private WeakReference<Activity> activityRef;
    /**
     * If the constructor got null, this listener is created on the executor thread and then reused
     * for later updates. Each use first sets the new AppVInfo on it.
     */
    private ApkDownloadListener dialogListener;

    public AutoUpdateCallback(Activity activity, ApkDownloadListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.dialogListener = listener;
    }

    @Override
    public void onCheckStart() {

    }

    @Override
    public void onUpdateFound(final AppVInfo info) {
        handleUpdate(info);
    }

    @Override
    public void onUrgentUpdate(final AppVInfo info) {
        handleUpdate(info);
    }

    @Override
    public void onNoUpdate(int code) {

    }

    private void handleUpdate(final AppVInfo info) {
        final Activity activity = this.activityRef.get();
        if (activity != null) {
            // The version code is read on the calling thread and is used only for the force check
            // below.
            final int currentVcode = PackageUtils.getVersionCode(activity);
            DataEngine2.executor.execute(new Runnable() {
                @Override
                public void run() {
                    //单独线程下载更新包
                    dialogListener = dialogListener == null ? new ApkDownloadListener(activity) : dialogListener;
                    dialogListener.setAppVInfo(info);
                    VersionManager.getInstance().downloadUpgrade(dialogListener, info);
                }
            });
            // Example: an installed code of 40 with minForceUpdateVersion 40 gives forceUpdate
            // true and a dialog that cannot be dismissed, while 41 gives a dismissable one. The
            // dialog appears at once, while the download runs in the background.
            if (info.urgentVersion && !BaseApplication.getApplicationHelper().useNotificationUpdate()) {
                //通知栏升级模式，不在此处显示
                boolean forceUpdate = currentVcode <= info.minForceUpdateVersion;
                DebugLogger.log("VManager", "紧急升级弹框 , 是否为强制升级：" + forceUpdate);
                showUpgradeDialog(activity, info, !forceUpdate);
            }
        }
    }


    /**
     * 显示是否更新
     *
     * @param info       升级对象信息
     * @param dismissable true,不强制升级可以自己退出; false强制升级不能取消升级
     */
    private void showUpgradeDialog(final Activity activity, final AppVInfo info,
                                   final boolean dismissable) {
        // Both branches build the same UpdateDialog2 with a new UpdateNotifier for this activity.
        // The notifier reads the notification setting itself to choose how progress is shown.
        if (BaseApplication.getApplicationHelper().useNotificationUpdate()) {
            //通知栏显示更新
            UpdateDialog2 update = UpdateDialog2.createWithCallback(activity, info, dismissable, new UpdateNotifier(activity));
            update.show();
        } else {
            // Dialog 升级方式
            UpdateDialog2 dialog = UpdateDialog2.createWithCallback(activity, info, dismissable, new UpdateNotifier(activity));
            dialog.show();
        }

    }
}
