/*
 * Drives the key-sequence listener through a real screen. type dispatches each key as a down and
 * an up event to the activity, then lets the app settle. Each test then checks one outcome: either
 * a SHOW_INFO broadcast in the shadow application's broadcast log, or the latest dialog.
 * ForegroundShadow makes the app's process count as foreground on the JVM host.
 */
package com.lordara.base.keysequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lordara.base.ForegroundShadow;
import com.lordara.base.R;
import com.lordara.base.version.ui.DebugInfoDialog;
import com.lordara.video.search.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shadow applies only because this package is instrumented; without instrumentedPackages the
 * library's own foreground check runs.
 */
@Config(shadows = ForegroundShadow.class,
        instrumentedPackages = "com.jaredrummler.android.processes")
/**
 * The secret key sequences every screen listens for (BaseActivity.onKeyUp → KeySequenceManager):
 * LEFT RIGHT ×4 broadcasts SHOW_INFO, UP DOWN ×4 opens the debug info dialog. The other two
 * patterns (PackageBroadcastAction, HostStatusDialog) are hidden strings and stay untyped here.
 */
public class KeySequenceManagerTest extends AppTest {

    private Application application;

    @Before
    public void boot() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // Lets start-up work finish before each test so it does not interleave with the typed
        // keys.
        app.settle(500);
    }

    private void type(Activity a, int... keys) throws Exception {
        for (int key : keys) {
            // Each key is followed by its ACTION_UP because the listener is fed from key-up
            // handling; down events alone would not advance a sequence.
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // One settle after the whole sequence gives the broadcast or dialog time to appear before
        // the caller asserts.
        app.settle(200);
    }

    @Test
    public void leftRightFourTimesBroadcastsShowInfo() throws Exception {
        Activity a = app.screen();
        int l = KeyEvent.KEYCODE_DPAD_LEFT, r = KeyEvent.KEYCODE_DPAD_RIGHT;
        type(a, l, r, l, r, l, r, l, r);
        assertTrue(showInfoSent());
    }

    @Test
    public void aWrongKeyStartsTheSequenceAgain() throws Exception {
        Activity a = app.screen();
        int l = KeyEvent.KEYCODE_DPAD_LEFT, r = KeyEvent.KEYCODE_DPAD_RIGHT;
        // "1313" then a stray RIGHT: the buffer restarts, so the next "1313" is only half the pattern
        type(a, l, r, l, r, r, l, r, l, r);
        assertFalse(showInfoSent());
        // The four keys typed after the restart plus these four form the eight-key LEFT RIGHT
        // pattern, so only now is SHOW_INFO expected.
        type(a, l, r, l, r);
        assertTrue(showInfoSent());
    }

    @Test
    public void theFirstKeyTwiceThenThePatternBroadcastsShowInfo() throws Exception {
        Activity a = app.screen();
        int l = KeyEvent.KEYCODE_DPAD_LEFT, r = KeyEvent.KEYCODE_DPAD_RIGHT;
        // LEFT pressed twice, then "13131313": the second LEFT starts the pattern again
        type(a, l, l, r, l, r, l, r, l, r);
        assertTrue(showInfoSent());
    }

    /**
     * Scans every broadcast the application has sent during the test, so a SHOW_INFO from any
     * earlier step of the same test also counts.
     */
    private boolean showInfoSent() {
        for (Intent i : shadowOf(application).getBroadcastIntents()) {
            if ("com.zalnotix.action.SHOW_INFO".equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void upDownFourTimesOpensDebugInfoDialog() throws Exception {
        Activity a = app.screen();
        int u = KeyEvent.KEYCODE_DPAD_UP, d = KeyEvent.KEYCODE_DPAD_DOWN;
        type(a, u, d, u, d, u, d, u, d);
        // getLatestDialog returns the most recently created dialog, which is why the next check
        // also requires it to be a DebugInfoDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog instanceof DebugInfoDialog);
        assertTrue(dialog.isShowing());
        // the device and app info the dialog lists
        android.widget.ListAdapter lines = ((android.widget.ListView) dialog.findViewById(R.id.lv)).getAdapter();
        boolean named = false;
        for (int n = 0; n < lines.getCount(); n++) {
            // The |= keeps the flag true once any line matches; a line must equal the exact text
            // "PACKAGE NAME : " followed by the package name.
            named |= ("PACKAGE NAME : " + application.getPackageName()).equals(lines.getItem(n));
        }
        assertTrue(named);
        assertEquals("LATEST VERSION : 0", ((TextView) dialog.findViewById(R.id.latest_version)).getText().toString());
    }
}
