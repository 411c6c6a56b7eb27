package com.lordara.video.search.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lordara.video.search.service.task.HttpTaskBase;
import com.lordara.video.search.service.task.PlayVideoTask;
import com.lordara.video.search.service.task.PushVideoTask;
import com.lordara.video.search.service.task.SyncTask;
import com.lordara.video.search.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app's background tasks for as long as the process lives: PushVideoTask (polls
 * pushvideo and plays what the phone pushed), PlayVideoTask (plays on PlayVideoEvent) and
 * SyncTask (cloud sync of history, favourites and topics on login and delete). Started once
 * from MainApplication through ServiceLauncher.startBackgroundService.
 */
public class BackgroundService extends Service {

    private final List<HttpTaskBase> tasks = new ArrayList<>();

    /**
     * Binding is not supported; the service is driven only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The tasks are created and started once, on the main thread, so their handlers post there.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.log("BackgroundService", "onCreate");
        tasks.add(new PushVideoTask());
        tasks.add(new PlayVideoTask());
        tasks.add(new SyncTask());
        for (HttpTaskBase task : tasks) {
            task.start();
        }
    }

    /**
     * A repeated start command leaves the running tasks alone. START_STICKY brings the service
     * back after the process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        for (HttpTaskBase task : tasks) {
            task.stop();
        }
        tasks.clear();
        super.onDestroy();
    }
}
