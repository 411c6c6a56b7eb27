/*
 * Drives the launcher path for an action whose target package is not installed.
 * ActionLauncher.launchCommon should start CommInstallActivity, and the test builds that activity
 * from the captured intent. It then pumps the main looper until the shared stub server inherited
 * from AppTest logs a successful download request. After that it fakes the install in the shadow
 * package manager and posts PackageInstalledEvent. The activity must then start the action's own
 * component and finish itself.
 */
package com.lordara.video.search.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.business.main.launch.ActionLauncher;
import com.lordara.video.search.data.bean.ActionCommon;
import com.lordara.video.search.data.bean.AppBean;
import com.lordara.video.search.data.bean.IntentBean;
import com.lordara.video.search.data.event.PackageInstalledEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import de.greenrobot.event.EventBus;

/**
 * A home slot whose app is missing opens CommInstallActivity, which asks for the app
 * (download) and, once the package is installed, launches the slot's action and closes.
 */
public class CommInstallActivityTest extends AppTest {

    @Before
    public void boot() throws Exception {
        // The returned application is not kept; the call only makes sure it exists before each
        // test body runs.
        RuntimeEnvironment.getApplication();
    }

    @Test
    public void missingAppIsInstalledThenTheActionLaunches() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ActionCommon action = new ActionCommon();
        action.type = "intent";
        action.intent = new IntentBean();
        action.intent.packageName = "com.cibn.tv";
        action.intent.className = "com.cibn.tv.MainActivity";
        AppBean cibn = new AppBean();
        cibn.packageName = "com.cibn.tv";
        cibn.name = "CIBN影视";
        cibn.version = 500;
        cibn.url = server.getBaseUrl() + "/files/app/com.cibn.tv-5.0.0.apk";

        // With no such package in the package manager, the expected outcome is the install screen
        // rather than the target component, which the next two lines check.
        assertTrue(ActionLauncher.launchCommon(application, action, cibn));
        Intent install = shadowOf(application).getNextStartedActivity();
        assertEquals(CommInstallActivity.class.getName(), install.getComponent().getClassName());
        // setup() runs create, start and resume, so the activity begins its download here.
        ActivityController<CommInstallActivity> screen = Robolectric.buildActivity(CommInstallActivity.class, install).setup();
        // Up to 50 rounds, each with 50 ms of real sleep for the download thread and 100 ms of
        // looper time, so about 2.5 s of real time at most; the loop ends as soon as any log line
        // mentions the download path.
        for (int i = 0; i < 50 && server.getRequestLog().stream().noneMatch(l -> l.contains("videodsk/download")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The whole log is the failure message, and the status 200 must follow the path, so a
        // download request that failed does not pass.
        assertTrue(server.getRequestLog().toString(), server.getRequestLog().stream().anyMatch(l -> l.contains("videodsk/download 200")));

        // the package arrives (AppInstallReceiver posts this on PACKAGE_ADDED)
        PackageInfo info = new PackageInfo();
        info.packageName = "com.cibn.tv";
        // Same value as the AppBean's version of 500 above.
        info.versionCode = 500;
        shadowOf(application.getPackageManager()).installPackage(info);
        EventBus.getDefault().post(new PackageInstalledEvent("com.cibn.tv"));
        // Runs the main-thread work the activity queued on receiving the event.
        shadowOf(Looper.getMainLooper()).idle();

        // Started intents come back in start order, so earlier ones for other packages are
        // skipped; if none targets the package, the loop ends on null and the test fails there.
        Intent launched = shadowOf(application).getNextStartedActivity();
        while (launched != null && launched.getComponent() != null
                && !"com.cibn.tv".equals(launched.getComponent().getPackageName())) {
            launched = shadowOf(application).getNextStartedActivity();
        }
        assertEquals("com.cibn.tv.MainActivity", launched.getComponent().getClassName());
        // isFinishing is true only once the activity has called finish.
        assertTrue(screen.get().isFinishing());
    }
}
