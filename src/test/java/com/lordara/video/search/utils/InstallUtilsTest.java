/*
 * Exercises InstallUtils.INSTANCE.install against a bound partner service. The first test maps the
 * partner's bind intent to an in-test stub through the shadow application. The stub's getAppInfo
 * receives the APK path and fakes the install in the shadow package manager, and the listener must
 * then get success with code 0. The second test declares the bind action unbindable and expects
 * failure with BIND_FAILED. The listener records each callback as result:code, and settle waits
 * for the first entry.
 */
package com.lordara.video.search.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lordara.moreserviceaidl.AppInfo;
import com.lordara.moreserviceaidl.MoreServiceApp;
import com.lordara.video.search.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * InstallUtils installs silently through the partner host's service (com.lordara.more.service,
 * absent here: a binder in the test plays it) and reports the outcome by what the package manager
 * then shows; without the partner the bind fails and the caller falls back to the system installer.
 */
public class InstallUtilsTest extends AppTest {

    /**
     * The action is used both to map the bind to the stub and to declare it unbindable.
     */
    private static final String ACTION = "com.lordara.more.service.aidl.app";
    private Application application;
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * A success with code 0 is recorded as "true:0".
     */
    private final InstallUtils.InstallListener listener = (path, result, code) -> results.add(result + ":" + code);

    @Before
    public void boot() throws Exception {
        application = RuntimeEnvironment.getApplication();
    }

    @After
    public void partnerServiceIsAnotherApp() { // its start is the partner app's to run, not this app's
        while (shadowOf(application).getNextStartedService() != null) {
        }
    }

    @Test
    public void partnerServiceInstallsSilently() throws Exception {
        final File apk = File.createTempFile("cibn", ".apk");
        final List<String> asked = new CopyOnWriteArrayList<>();
        // the partner host: installs the APK it is handed
        MoreServiceApp.MoreServiceAppStub partner = new MoreServiceApp.MoreServiceAppStub() {
            @Override
            public AppInfo getAppInfo(String path) {
                // Records the path so the test can check which file was handed over.
                asked.add(path);
                PackageInfo info = new PackageInfo();
                info.packageName = "com.cibn.tv";
                info.versionCode = 500;
                // The fake install is what makes the package visible to InstallUtils; the null
                // return below does not stop the success.
                shadowOf(application.getPackageManager()).installPackage(info);
                return null;
            }

            @Override
            public AppInfo getAppDetail(String appId) {
                return null;
            }

            @Override
            public android.os.IBinder asBinder() {
                // The stub is its own binder, so the shadow hands it straight to the bind's
                // connection.
                return this;
            }
        };
        // The mapping applies to a bind intent with this action and package.
        Intent bind = new Intent(ACTION).setPackage("com.lordara.more.service");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.lordara.more.service", "com.lordara.more.service.MoreService"), partner);

        InstallUtils.INSTANCE.install(apk.getPath(), "com.cibn.tv", 500, listener);
        settle();
        assertEquals(apk.getPath(), asked.get(0));
        // Exactly one callback, a success with code 0.
        assertEquals("[true:0]", results.toString());
    }

    @Test
    public void withoutThePartnerTheInstallFailsToBind() throws Exception {
        File apk = File.createTempFile("youku", ".apk");
        // bindService for this action now fails, so no partner is reached.
        shadowOf(application).declareActionUnbindable(ACTION);
        InstallUtils.INSTANCE.install(apk.getPath(), "com.youku.tv.c", 7200, listener);
        settle();
        assertEquals("[false:" + InstallUtils.BIND_FAILED + "]", results.toString());
    }

    private void settle() throws InterruptedException {
        // Up to 40 rounds of 100 ms sleep and 100 ms looper time, about 4 s; it returns without
        // asserting, and a timeout then shows as an empty list in the caller's check.
        for (int i = 0; i < 40 && results.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
