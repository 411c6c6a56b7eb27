/*
 * Reacts to a package being added. It notifies listeners with two bus events and deletes the APK
 * that InstallPresenter cached for that package. It then reports a successful install when a start
 * time stored for the package is recent. Each preference entry is cleared only after its own step
 * succeeds.
 */
package com.lordara.video.search.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lordara.video.search.data.event.FinishSkipActivityEvent;
import com.lordara.video.search.data.event.PackageInstalledEvent;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

import de.greenrobot.event.EventBus;

import java.io.File;

public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            String packageName = intent.getData().getSchemeSpecificPart();
            LogUtils.log("AppInstallReceiver", "install success: " + packageName);
            EventBus.getDefault().post(new FinishSkipActivityEvent());
            EventBus.getDefault().post(new PackageInstalledEvent(packageName));

            //安装后删除掉本地缓存的应用
            String tempApkName = packageName + packageName;
            String tempPath = SpHelper.getInstance().getString(tempApkName);
            File file = new File(tempPath);
            // The stored path is blanked only when the file existed and was deleted, so a failed
            // delete leaves the path in place.
            if (file.exists() && file.delete()) {
                SpHelper.getInstance().putString(tempApkName, "");
            }

            String tempTime = SpHelper.getInstance().getString(packageName);
            LogUtils.log("AppInstallReceiver", "tempTime: " + tempTime);
            if (!TextUtils.isEmpty(tempTime)) {
                String[] timeArr = tempTime.split("_");
                // Expects three underscore-separated parts: a start time in milliseconds, a
                // version code and a version name; any other shape is ignored.
                if (timeArr.length == 3) {

                    String stateTime = timeArr[0];
                    String versionCode = timeArr[1];
                    String versionName = timeArr[2];
                    // Seconds elapsed since the stored start; for example, a stored 1,000,000 ms
                    // and a current 1,045,000 ms give 45 s, which is reported, while anything over
                    // 60 s is left unreported and not cleared.
                    int installTime = (int) ((System.currentTimeMillis() - Long.parseLong(stateTime)) / 1000L);
                    if ((installTime <= 60)) {
                        DplusReportHelper.reportInstallSuccess(versionCode, versionName);
                        SpHelper.getInstance().putString(packageName, "");
                    }
                }
            }
        }
    }
}
