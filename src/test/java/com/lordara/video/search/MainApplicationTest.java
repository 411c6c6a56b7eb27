/*
 * Checks that the app's start-up under Robolectric leaves every piece it sets up in place. The
 * test reads the Application that AppTest's set-up created and waits for the request manager's
 * host, which is filled in off the main thread. It then asserts on the session, crash handler,
 * layout width, channel and app id. Last, it drains the started-service queue to find
 * BackgroundService.
 */
package com.lordara.video.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.debug.CrashHandler;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.tvlayout.LayoutRadio;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.service.BackgroundService;
import com.lordara.video.search.utils.SpHelper;
import com.zalnotix.source.config.Config;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The Application shell creates MainApplication, which runs its whole start-up. */
public class MainApplicationTest extends AppTest {

    @Test
    public void startUpRunsEveryStepAndStartsTheBackgroundService() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The Robolectric application is the shell class, not MainApplication; MainApplication is
        // reached only through BaseApplicationLike.
        assertTrue(application instanceof AppShell);
        // the shell handed its onCreate to MainApplication, which ran runOnce on the main process
        assertTrue(BaseApplicationLike.getInstance() instanceof MainApplication);
        assertEquals(application, MainApplication.getContext());
        // The host is set on a worker, so the loop polls up to 50 times. Each pass sleeps 100 ms
        // and then runs 100 ms of main-looper tasks, which gives about 5 s before the assertion
        // below fails.
        for (int i = 0; i < 50 && RequestManager.getTarget().getHost() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("request manager initialised on the worker", "video.example", RequestManager.getTarget().getHost());
        assertEquals(1, RequestManager.getTarget().getHostStatus());

        assertNotNull(Session.getSessionId());
        assertFalse(Session.getSessionId().isEmpty());
        assertEquals(Thread.currentThread().getUncaughtExceptionHandler(), CrashHandler.INSTANCE);
        android.util.DisplayMetrics m = application.getResources().getDisplayMetrics();
        // REAL_WIDTH is compared with the longer side of the display, so a 1080 by 1920 pair gives
        // 1920 whichever way round the metrics report it.
        assertEquals(Math.max(m.widthPixels, m.heightPixels), LayoutRadio.REAL_WIDTH);
        assertFalse("download list created at the end of runOnce", MainApplication.hasAppDownloading());
        assertEquals("v3/videodsk/multisource", Config.getChannel());
        assertEquals("com.lordara.video.search", Config.getAppId());
        assertNotNull(SpHelper.getInstance());

        // getNextStartedService pops one intent per call and returns null when the queue is empty.
        // The loop ORs a match over every intent, so other services started before or after
        // BackgroundService do not affect the result.
        Intent started = shadowOf(application).getNextStartedService();
        boolean background = false;
        while (started != null) {
            background |= BackgroundService.class.getName().equals(started.getComponent().getClassName());
            started = shadowOf(application).getNextStartedService();
        }
        assertTrue("BackgroundService started by ServiceLauncher", background);
    }
}
