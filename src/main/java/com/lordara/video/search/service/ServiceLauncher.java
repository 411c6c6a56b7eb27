/*
 * Starts the app's services; startPlayTimeService records the new playback in shared preferences
 * before it starts the play-time service.
 */
package com.lordara.video.search.service;

import android.content.Context;
import android.content.Intent;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.service.playtime.PlayTimeReporter;
import com.lordara.video.search.service.playtime.PlayTimeService;
import com.lordara.video.search.utils.SpHelper;

/**
 * Package: com.lordara.video.search.service
 */

public class ServiceLauncher {

    public static void startPlayTimeService(String appPackageName, int sourceId, int resId, String resName, long startTime,
                                            String oneType, String twoType, String sourceFrom){

        // Runs before any key below is overwritten, while the previous session's values are still
        // stored.
        PlayTimeReporter.report("last");
        SpHelper.getInstance().putString("pkgName", appPackageName);
        SpHelper.getInstance().putInt("appId", sourceId);
        SpHelper.getInstance().putInt("videoId", resId);
        SpHelper.getInstance().putString("videoName", resName);
        SpHelper.getInstance().putLong("startTime", startTime);
        // Keys do not follow the parameter names: oneType is saved as "source", twoType as
        // "oneType", and resId is also saved as "SkipVideoId", so readers must use these keys.
        SpHelper.getInstance().putString("source", oneType);
        SpHelper.getInstance().putString("oneType", twoType);
        SpHelper.getInstance().putString("srcDetail", sourceFrom);
        SpHelper.getInstance().putInt("SkipVideoId", resId);

        Context context= MainApplication.getContext();
        context.startService(new Intent(context,PlayTimeService.class));
    }


    public static void startBackgroundService(Context context) {
        context.startService(new Intent(context, BackgroundService.class));
    }
}
