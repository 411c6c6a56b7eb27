package com.lordara.base.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lordara.base.BaseRun;
import com.lordara.base.ForegroundShadow;
import com.lordara.base.KeyNamesShadow;
import com.lordara.base.R;
import com.lordara.base.nhttp.TestBackend;
import com.lordara.base.version.ui.DebugInfoDialog;
import com.lordara.base.version.ui.UpdateDialog2;
import com.lordara.video.search.business.hot.HotActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

/**
 * J44: self-update. The check starts where the program starts it on a screen (the debug info
 * dialog's update button → VersionManager → VService → v2/update/app), an offered version shows
 * UpdateDialog2, and OK downloads the offered APK through VService and starts its install.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {KeyNamesShadow.class, ForegroundShadow.class},
        instrumentedPackages = "com.jaredrummler.android.processes")
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // a finished download keeps VService "updating" until the app is replaced
public class VersionManagerTest {

    private static BackendServer server;
    private Application app;
    private Activity screen;

    @BeforeClass
    public static void backend() throws Exception {
        server = TestBackend.start();
    }

    @Before
    public void boot() throws Exception {
        app = BaseRun.boot();
        screen = Robolectric.buildActivity(HotActivity.class, new Intent(app, HotActivity.class)).setup().get();
        BaseRun.settle(300);
    }

    /** UP DOWN ×4 opens the debug info dialog; its update button starts the check. */
    private void checkFromDebugDialog() throws Exception {
        int u = KeyEvent.KEYCODE_DPAD_UP, d = KeyEvent.KEYCODE_DPAD_DOWN;
        for (int key : new int[]{u, d, u, d, u, d, u, d}) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        BaseRun.settle(100);
        Dialog debug = ShadowDialog.getLatestDialog();
        assertTrue(debug instanceof DebugInfoDialog);
        debug.findViewById(R.id.debug_update).performClick();
    }

    /** The catalogue offers 6.15.00 to this 6.14.00: UpdateDialog2 shows it, OK downloads it (MD5 checked) and installs it. */
    @Test
    public void anOfferedVersionShowsTheDialogAndOkDownloadsAndInstallsIt() throws Exception {
        server.setUpdate(61500, "6.15.00");
        checkFromDebugDialog();
        assertTrue(BaseRun.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog2, 10000));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("6.15.00", ((TextView) update.findViewById(R.id.version_version)).getText().toString());
        assertTrue(server.getRequestLog().contains("GET v2/update/app 200"));

        update.findViewById(R.id.version_ok).performClick();
        Intent[] install = new Intent[1];
        assertTrue(BaseRun.until(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if ("application/vnd.android.package-archive".equals(i.getType())) {
                    install[0] = i;
                    return true;
                }
            }
            return false;
        }, 15000));
        assertFalse(update.isShowing());
        assertTrue(server.getRequestLog().contains("GET files/update/app-6.15.00.apk 200"));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertTrue(statusSent(install[0].getData().getPath()));
    }

    @Test
    public void aVersionNotNewerShowsNoDialog() throws Exception {
        server.setUpdate(61400, "6.14.00"); // the app's own version
        checkFromDebugDialog();
        assertTrue(BaseRun.until(() -> versionSent("NO UPDATE"), 10000));
        assertTrue(server.getRequestLog().contains("GET v2/update/app 204"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog2);
    }

    /** VService's download status broadcast (to the debug info dialog) whose text has this part. */
    private boolean statusSent(String part) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (DebugInfoDialog.statusAction.equals(i.getAction()) && String.valueOf(i.getStringExtra("status")).contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** UpdateRequest's version broadcast. */
    private boolean versionSent(String version) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (DebugInfoDialog.versionAction.equals(i.getAction()) && version.equals(i.getStringExtra("version"))) {
                return true;
            }
        }
        return false;
    }
}
