package com.lordara.base.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lordara.base.ForegroundShadow;
import com.lordara.base.R;
import com.lordara.base.version.ui.DebugInfoDialog;
import com.lordara.base.version.ui.UpdateDialog2;
import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

/**
 * J44: self-update. The check starts where the program starts it on a screen (the debug info
 * dialog's update button → VersionManager → VService → v2/update/app), an offered version shows
 * UpdateDialog2, and OK downloads the offered APK through VService.
 */
@Config(shadows = ForegroundShadow.class,
        instrumentedPackages = "com.jaredrummler.android.processes")
public class VersionManagerTest extends AppTest {

    private final BackendServer server = AppDriver.server();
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

    @Test
    public void anOfferedVersionShowsTheDialogAndOkDownloadsIt() throws Exception {
        server.setUpdate(9999, "9.9.9");
        checkFromDebugDialog();
        assertTrue(app.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog2, 10000));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("9.9.9", ((TextView) update.findViewById(R.id.version_version)).getText().toString());
        assertTrue(server.getRequestLog().contains("GET v2/update/app 200"));

        // OK: the dialog closes and VService downloads the offered APK (the stand-in serves no files)
        update.findViewById(R.id.version_ok).performClick();
        assertTrue(app.until(() -> statusSent("status code is 404"), 10000));
        assertTrue(server.getRequestLog().contains("GET files/update/app-9.9.9.apk 404"));
        assertFalse(update.isShowing());
    }

    /**
     * The install step, from UpdateDialog2's OK onwards as DefaultCheckResultListener builds it: the
     * stand-in serves no files, so the offered version (as v2/update/app replies it) points at a
     * loopback server of the test's own.
     */
    @Test
    public void aDownloadedUpdateIsHandedToTheInstaller() throws Exception {
        byte[] apk = "the bytes of version 9.9.9".getBytes();
        com.sun.net.httpserver.HttpServer files = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        files.start();
        try {
            java.io.File ref = java.io.File.createTempFile("apk", ".bin");
            java.nio.file.Files.write(ref.toPath(), apk);
            com.lordara.base.version.bean.AppVInfo info = new com.lordara.base.version.bean.AppVInfo();
            info.versionCode = 9999;
            info.versionName = "9.9.9";
            info.download = "http://127.0.0.1:" + files.getAddress().getPort() + "/files/update/app-9.9.9.apk";
            info.md5 = com.lordara.base.device.Md5Utils.md5OfPath(ref.getAbsolutePath());
            UpdateDialog2 dialog = UpdateDialog2.createWithCallback(screen, info, true,
                    new com.lordara.base.version.listener.UpdateNotifier(screen));
            dialog.show();
            dialog.findViewById(R.id.version_ok).performClick();

            Intent[] install = new Intent[1];
            assertTrue(app.watch(() -> {
                for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    if ("application/vnd.android.package-archive".equals(i.getType())) {
                        install[0] = i;
                        return true;
                    }
                }
                return false;
            }, 15000));
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertArrayEquals(apk, java.nio.file.Files.readAllBytes(new java.io.File(install[0].getData().getPath()).toPath()));
            assertTrue(statusSent(install[0].getData().getPath()));
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void noNewVersionShowsNoDialog() throws Exception {
        server.setUpdate(1, "0.0.1");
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
