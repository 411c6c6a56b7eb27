/*
 * After boot, waits five seconds, then starts the background service as soon as the network is
 * connected, checking again every second until it is.
 */
package com.lordara.video.search.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lordara.base.device.NetworkUtils;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.service.ServiceLauncher;

/**
 * Package: com.lordara.video.search.receiver
 */

public class BootCompletedReceiver extends BroadcastReceiver {
    /**
     * Created with no looper argument, so it runs on the looper of the thread that built the
     * receiver.
     */
    Handler handler = new Handler();
    // Keeps the broadcast, and so the process, alive until the first check has run.
    PendingResult pendingResult;
    Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtils.isNetworkConnected(MainApplication.getContext())) {
                ServiceLauncher.startBackgroundService(MainApplication.getContext());
            } else {
                // Rechecks go on after the pending result has been finished below, which happens
                // after the first check whatever its outcome.
                handler.postDelayed(this, 1000);
            }
            if (pendingResult != null) {
                pendingResult.finish();
                pendingResult = null;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        pendingResult = goAsync();
        handler.postDelayed(startRunnable, 5000);
    }
}
