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

        PlayTimeReporter.report("last");
        SpHelper.getInstance().putString2("pkgName", appPackageName);
        SpHelper.getInstance().putInt2("appId", sourceId);
        SpHelper.getInstance().putInt2("videoId", resId);
        SpHelper.getInstance().putString2("videoName", resName);
        SpHelper.getInstance().putLong2("startTime", startTime);
        SpHelper.getInstance().putString2("source", oneType);
        SpHelper.getInstance().putString2("oneType", twoType);
        SpHelper.getInstance().putString2("srcDetail", sourceFrom);
        SpHelper.getInstance().putInt2("SkipVideoId", resId);

        Context context= MainApplication.getContext();
        context.startService(new Intent(context,PlayTimeService.class));
    }


    public static void startBackgroundService(Context context) {
        context.startService(new Intent(context, BackgroundService.class));
    }
}
