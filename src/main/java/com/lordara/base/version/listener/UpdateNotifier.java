/*
 * Shows download progress for an update either as a system notification or as a small progress
 * view over the activity or dialog. The choice is made once in the constructor from
 * useNotificationUpdate. Download events move it through start, then progress, then stop, success
 * or fail; success removes the progress display and starts installing the downloaded file. In
 * dialog mode the view goes on the activity when setFullscreen(true) was called and on the dialog
 * from setDialog otherwise, so both setters must run before onDownloadStart.
 */
package com.lordara.base.version.listener;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.version.widget.VProgressView;
import com.lordara.base.version.ui.UpdateDialog2;

import java.lang.ref.WeakReference;

public class UpdateNotifier implements DownloadCallback {

    private final WeakReference<Activity> activityRef;
    /**
     * Fixed at construction, so later changes to the setting do not affect this instance.
     */
    private boolean useNotification;

    /**
     * The notification members are set only in notification mode and only when the application
     * info was found, and progressView is set only in dialog mode.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private UpdateDialog2 dialog;
    private VProgressView progressView;
    private boolean fullscreen;

    public UpdateNotifier(Activity activity) {
        useNotification = BaseApplication.getApplicationHelper().useNotificationUpdate();
        activityRef = new WeakReference<>(activity);
        Activity act = activityRef.get();
        if (useNotification) {
            PackageManager pm = null;
            ApplicationInfo ai = null;
            try {
                // If the package lookup fails, ai stays null and the builder and manager are never
                // created.
                pm = BaseApplicationLike.getContext().getPackageManager();
                ai = pm.getApplicationInfo(BaseApplicationLike.getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (ai != null) {
                String appName = (String) pm.getApplicationLabel(ai);   //获取当前应用的app_name
                notificationManager = (NotificationManager) act.getSystemService
                        (Context
                                .NOTIFICATION_SERVICE);
                notificationBuilder = new NotificationCompat.Builder(act);
                // Ongoing keeps the notice from being swiped away during the download, and
                // onDownloadFail clears that flag.
                notificationBuilder.setContentTitle(appName + "升级")
                        .setAutoCancel(true)
                        .setOngoing(true)
                        .setContentIntent(createPendingIntent
                                (PendingIntent.FLAG_UPDATE_CURRENT))
                        .setContentText("下载中，已下载0%")
                        .setSmallIcon(ai.icon);
            }
        } else {
            // Dialog 形式升级
            progressView = new VProgressView(act);
        }
    }

    private PendingIntent createPendingIntent(int flag) {
        int ID = 1;
        // The content intent wraps an empty Intent with request code 1. FLAG_UPDATE_CURRENT makes
        // a matching existing PendingIntent take the new extras.
        return PendingIntent.getActivity(activityRef.get(), ID, new Intent(), flag);
    }

    @Override
    public void onDownloadStart() {
        if (useNotification) {
            // Max 100 with determinate progress, so progress values are read as percentages. Every
            // notify and cancel call uses the same id, so each one replaces or removes the
            // previous notice.
            notificationBuilder.setProgress(100, 0, false);
            notificationManager.notify(android.R.attr.id, notificationBuilder.build());
        } else {
            // Detaching first means a repeated start does not try to add a view that already has a
            // parent, which addContentView rejects with an exception.
            removeProgressView();
            // Sizes are in pixels: an 80 by 80 view pinned to the bottom-right corner with
            // 48-pixel margins.
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(80, 80);
            layoutParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParam.bottomMargin = 48;
            layoutParam.rightMargin = 48;

            Activity activity = activityRef.get();
            // A finishing or collected activity gets no view, and neither does a notifier that is
            // not fullscreen and has no dialog.
            if (null != activity && !activity.isFinishing()) {
                if (fullscreen) {
                    activity.addContentView(progressView, layoutParam);
                } else if (null != dialog) {
                    dialog.addContentView(progressView, layoutParam);
                }
                DebugLogger.log("VManager", "start to download " + activity.getPackageName() + "'s update-apk");
            }
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        if (useNotification) {
            // Example: progress 37 sets the bar to 37 of 100 and the text to the 37% message.
            notificationBuilder.setProgress(100, progress, false);
            notificationBuilder.setContentText("下载中，已下载" + progress + "%");
            notificationManager.notify(android.R.attr.id, notificationBuilder.build());
        } else {
            progressView.updateProgress(progress);
        }
        Activity activity = activityRef.get();
        if (activity != null) {
            DebugLogger.log("VManager", activity.getPackageName() + "'s update-apk download progress = " + progress);
        }

    }

    @Override
    public void onDownloadStop() {
        if (useNotification) {
            notificationManager.cancel(android.R.attr.id);
        } else {
            removeProgressView();
        }
        Activity activity = activityRef.get();
        if (activity != null) {
            DebugLogger.log("VManager", "stop listening to download " + activity.getPackageName() + "'s update-apk");
        }

    }

    @Override
    public void onDownloadSuccess(String fileLocation) {
        Activity activity = activityRef.get();
        if (activity == null) {
            DebugLogger.d("VManager", "succeed listening to download update-apk , the files is " + fileLocation + " , but the activity is null...");
        } else {
            DebugLogger.log("VManager", "succeed listening to download " + activity.getPackageName() + "'s update-apk , the files is " + fileLocation);
            if (useNotification) {
                notificationManager.cancel(android.R.attr.id);
            } else {
                removeProgressView();
            }
            // Installation runs only while the activity is still reachable; otherwise the file
            // location is only logged.
            PackageUtils.installApk(activityRef.get(), fileLocation);
        }
    }

    @Override
    public void onDownloadFail(String message) {
        Activity activity = activityRef.get();
        if (activity != null) {
            DebugLogger.log("VManager", "fail to download " + activity.getPackageName() + "'s update-apk");
        }

        if (useNotification) {
            // Setting progress to 0 of 0 removes the bar, and clearing ongoing lets the user
            // dismiss the failure notice.
            notificationBuilder.setProgress(0, 0, false).setOngoing(false).setContentText("App升级，下载失败，请重新更新应用");
            notificationManager.notify(android.R.attr.id, notificationBuilder.build());
        } else {
            removeProgressView();
            // In dialog mode a failure also closes the update dialog if it is showing.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public UpdateNotifier setDialog(UpdateDialog2 dialog) {
        this.dialog = dialog;
        return this;
    }

    public UpdateNotifier setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    private void removeProgressView() {
        // Does nothing when the view has no parent, so start, stop, success and fail can each call
        // it in any order.
        ViewGroup parent = (ViewGroup) progressView.getParent();
        if (null != parent) {
            parent.removeView(progressView);
        }
    }

}
