package com.lordara.base.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordara.base.ForegroundShadow;
import com.lordara.base.R;
import com.lordara.base.version.ui.DebugInfoDialog;
import com.lordara.base.version.ui.UpdateDialog2;
import com.lordara.video.search.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Self-update. The check starts where the program starts it on a screen (the debug info
 * dialog's update button → VersionManager → VService → v2/update/app), an offered version shows
 * UpdateDialog2, and OK downloads the offered APK through VService and starts its install.
 */
@Config(shadows = ForegroundShadow.class,
        instrumentedPackages = "com.jaredrummler.android.processes")
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // a finished download keeps VService "updating" until the app is replaced
public class VersionManagerTest extends AppTest {

    private Activity screen;

    @Before
    public void boot() throws Exception {
        screen = app.screen();
    }

    /** UP DOWN ×4 opens the debug info dialog; its update button starts the check. */
    private void checkFromDebugDialog() throws Exception {
        int u = KeyEvent.KEYCODE_DPAD_UP, d = KeyEvent.KEYCODE_DPAD_DOWN;
        for (int key : new int[]{u, d, u, d, u, d, u, d}) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        app.settle(100);
        Dialog debug = ShadowDialog.getLatestDialog();
        assertTrue(debug instanceof DebugInfoDialog);
        debug.findViewById(R.id.debug_update).performClick();
    }

    /** The catalogue offers 6.15.00 to this 6.14.00: UpdateDialog2 shows it, OK downloads it (MD5 checked) and installs it. */
    @Test
    public void anOfferedVersionShowsTheDialogAndOkDownloadsAndInstallsIt() throws Exception {
        server.setUpdate(61500, "6.15.00");
        checkFromDebugDialog();
        assertTrue(app.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog2, 10000));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("6.15.00", ((TextView) update.findViewById(R.id.version_version)).getText().toString());
        assertTrue(server.getRequestLog().contains("GET v2/update/app 200"));

        update.findViewById(R.id.version_ok).performClick();
        Intent[] install = new Intent[1];
        assertTrue(app.watch(() -> {
            for (Intent i; (i = app.nextStarted()) != null; ) {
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

    /** An offer that forces this version (minForceUpdateVersion 61400) shows no cancel button. */
    @Test
    public void aForcedVersionShowsNoCancelButton() throws Exception {
        JsonObject offer = ReflectionHelpers.getField(server, "update");
        JsonObject forced = offer.deepCopy();
        forced.addProperty("minForceUpdateVersion", 61400);
        ReflectionHelpers.setField(server, "update", forced);
        try {
            checkFromDebugDialog();
            assertTrue(app.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog2, 10000));
        } finally {
            ReflectionHelpers.setField(server, "update", offer);
        }
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(View.GONE, update.findViewById(R.id.version_cancel).getVisibility());
    }

    @Test
    public void aVersionNotNewerShowsNoDialog() throws Exception {
        server.setUpdate(61400, "6.14.00"); // the app's own version
        checkFromDebugDialog();
        assertTrue(app.until(() -> versionSent("NO UPDATE"), 10000));
        assertTrue(server.getRequestLog().contains("GET v2/update/app 204"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog2);
    }

    /** VService's download status broadcast (to the debug info dialog) whose text has this part. */
    private boolean statusSent(String part) {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (DebugInfoDialog.statusAction.equals(i.getAction()) && String.valueOf(i.getStringExtra("status")).contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** UpdateRequest's version broadcast. */
    private boolean versionSent(String version) {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (DebugInfoDialog.versionAction.equals(i.getAction()) && version.equals(i.getStringExtra("version"))) {
                return true;
            }
        }
        return false;
    }
}
