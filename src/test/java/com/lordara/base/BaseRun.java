package com.lordara.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the base-layer tests: boots the app against the stand-in and runs its loopers. */
public final class BaseRun {

    private BaseRun() {
    }

    /** Binds the app's services, hands the key list, and creates the Application (AppShell → MainApplication). */
    public static Application boot() throws Exception {
        TestBackend.bindAppServices();
        TestBackend.handKeyList();
        Application app = RuntimeEnvironment.getApplication();
        giveDiskSpace(app);
        settle(500);
        return app;
    }

    /**
     * Host limit: Robolectric's StatFs reports no free space unless told; the app checks free space
     * before it downloads. Gives its storage dirs 4 GB free.
     */
    public static void giveDiskSpace(Application app) {
        for (java.io.File dir : new java.io.File[]{app.getCacheDir(), app.getFilesDir(), app.getExternalCacheDir(),
                app.getExternalFilesDir(null), android.os.Environment.getExternalStorageDirectory()}) {
            if (dir != null) {
                org.robolectric.shadows.ShadowStatFs.registerStats(dir, 1000000, 1000000, 1000000);
            }
        }
    }

    /** Runs the main looper and lets the worker threads run, for about millis. */
    public static void settle(long millis) throws InterruptedException {
        // the looper's clock goes at the pace of the wall clock the app's own timing reads
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Settles until the condition holds or timeoutMillis pass; returns the condition. */
    public static boolean until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            settle(50);
        }
        return condition.getAsBoolean();
    }

    /** An observer that keeps its one answer and the thread it came on. */
    public static final class Answer implements HttpObserver {
        public volatile String taskId;
        public volatile Object result;
        public volatile int code;
        public volatile HttpError error;
        public volatile boolean done;
        public volatile boolean onMainThread;
        public volatile int calls;

        @Override
        public void onHttpSuccess(String taskId, Object response) {
            this.taskId = taskId;
            this.result = response;
            this.code = 200;
            answered();
        }

        @Override
        public void onHttpError(String taskId, int code, HttpError error) {
            this.taskId = taskId;
            this.code = code;
            this.error = error;
            answered();
        }

        private void answered() {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            calls++;
            done = true;
        }

        public boolean await(long timeoutMillis) throws InterruptedException {
            return until(() -> done, timeoutMillis);
        }
    }
}
