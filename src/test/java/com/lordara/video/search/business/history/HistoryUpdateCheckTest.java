package com.lordara.video.search.business.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.base.update.UpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Check for an update from the personal centre's about tab (VersionManager through VService). */
public class HistoryUpdateCheckTest extends AppTest {

    @After
    public void close() {
        server.setUpdate(61500, "6.15.00"); // the catalogue's offer
    }

    /** The about tab, reached from the user-centre slot's intent with the D-pad. */
    private HistoryActivity openAbout() throws Exception {
        Intent intent = app.intent(HistoryActivity.class);
        intent.putExtra("position", 0);
        HistoryActivity activity = (HistoryActivity) app.open(intent, 500);
        for (int i = 0; i < 4; i++) {
            app.keys(300, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue(HistoryActivityTest.shown(activity, R.id.about_us));
        return activity;
    }

    private static String status(HistoryActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_version_status)).getText().toString();
    }

    /** Presses the about tab's check button and waits for the check to end (or the time to pass). */
    private void check(HistoryActivity activity) throws Exception {
        // host limit: Robolectric's StatFs reports no free space unless told
        ShadowStatFs.registerStats(activity.getCacheDir(), 100000, 100000, 100000);
        activity.findViewById(R.id.btn_check_update).performClick();
        assertEquals("正在检查新版本", status(activity));
        assertTrue(HistoryActivityTest.shown(activity, R.id.check_update_loading));
    }

    @Test
    public void upToDateWhenNoNewerVersion() throws Exception {
        server.setUpdate(61400, "6.14.00"); // the app's own version
        HistoryActivity activity = openAbout();
        check(activity);
        assertTrue(app.until(() -> "已是最新版本".equals(status(activity)), 5000));
        assertFalse(HistoryActivityTest.shown(activity, R.id.check_update_loading));
        assertTrue(server.getRequestLog().contains("GET v2/update/app 204"));
    }

    /** The catalogue offers 6.15.00 to this 6.14.00: downloaded first (its MD5 checked), then offered; OK installs it. */
    @Test
    public void newerVersionIsDownloadedOfferedAndInstalled() throws Exception {
        HistoryActivity activity = openAbout();
        check(activity);
        assertTrue(app.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 8000));
        assertTrue(server.getRequestLog().contains("GET files/update/app-6.15.00.apk 200"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        assertTrue(app.watch(() -> {
            Intent started = app.nextStarted();
            return started != null && "application/vnd.android.package-archive".equals(started.getType());
        }, 5000));
    }
}
