/*
 * Runs repeating callbacks, each on its own background HandlerThread, tracked by name in a
 * concurrent map. A task stays live while the map holds its own thread under its name, and every
 * run checks this before ticking. Stopping only removes the map entry; the task's next scheduled
 * run notices and shuts down. Both onTick and onStop run on the task's thread, not the caller's.
 */
package com.lordara.video.search.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PeriodicTaskManager {

    private static PeriodicTaskManager instance;
    private Map<String, HandlerThread> threadMap;

    private PeriodicTaskManager() {
        threadMap = new ConcurrentHashMap<>();
    }

    public static PeriodicTaskManager getInstance() {
        if (instance == null) {
            instance = new PeriodicTaskManager();
        }
        return instance;
    }

    public interface TaskListener {
        void onTick();

        void onStop();
    }

    /**
     * The name is the current uptime in milliseconds. It is returned so the caller can pass it to
     * stopTask.
     */
    public String scheduleTask(final long delayMillis, TaskListener listener, boolean initTick) {
        String name = String.valueOf(SystemClock.uptimeMillis());
        scheduleNamedTask(name, delayMillis, listener, initTick);
        return name;
    }

    public void scheduleNamedTask(final String name, final long delayMillis, final TaskListener listener, boolean initTick) {

        // A name that is still registered is ignored, so scheduling a running name again does not
        // start a second loop.
        if (isRunning(name)) {
            return;
        }

        final HandlerThread thread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        threadMap.put(name, thread);
        thread.start();

        final Handler handler = new Handler(thread.getLooper());

        // With initTick true the first tick runs at once; otherwise it runs after one interval.
        // Example: 5000 ms with initTick false ticks at about 5 s, 10 s and so on.
        long startDelay = initTick ? 0 : delayMillis;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check compares thread identity, not just presence. If a name is stopped and
                // scheduled again before the old loop wakes, the old loop still sees it was
                // replaced, calls onStop and quits, while the new loop keeps running.
                if (threadMap.get(name) == thread) {
                    listener.onTick();
                    // The next run is posted after onTick returns, so the interval counts from the
                    // end of each tick and a slow tick delays all later ones.
                    handler.postDelayed(this, delayMillis);
                } else {
                    listener.onStop();
                    thread.quit();
                }
            }
        }, startDelay);

        handler.sendEmptyMessage(0);
    }

    private boolean isRunning(String name) {
        return threadMap.containsKey(name);
    }

    /**
     * Removing the name stops rescheduling; the next run calls onStop and quits the thread.
     */
    public void stopTask(String name) {
        // An empty or null name is ignored, and so is a name that is not registered.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        if (isRunning(name)) {
            threadMap.remove(name);
        }
    }
}
