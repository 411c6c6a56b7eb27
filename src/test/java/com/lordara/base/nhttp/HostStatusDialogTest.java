/*
 * Opens the server switch by calling onMatched on the app's screen and drives it through the
 * latest AlertDialog that ShadowAlertDialog holds and its buttons. Outcomes are read from the
 * latest toast, the "HostStatusKeyPattern" int in the base preferences, the shared server's
 * request log and, after a switch, the alarm the app schedules. The password check goes to the
 * server, so the helpers settle and wait for its toast before asserting. The VcudpRequest test
 * runs its request over the same server and compares the decoded key list with the server's own
 * JSON.
 */
package com.lordara.base.nhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lordara.base.app.BaseApplication;
import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The server switch. Its key pattern is a hidden string, so the test opens the dialog as the
 * matched pattern does (onMatched on the screen) and goes on from there: the test host needs the
 * password that v2/testenv/sec accepts, then the new status is stored and the app restarts.
 */
// Host limit: with Robolectric's Conscrypt first among the security providers, the JDK's TLS (the
// stand-in's https side) fails to start; without it both sides use the JDK's TLS.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HostStatusDialogTest extends AppTest {

    /**
     * The activity the dialogs are attached to; onMatched is handed it in the way the matched key
     * pattern would be.
     */
    private Activity screen;

    @Before
    public void boot() throws Exception {
        screen = app.screen();
    }

    private AlertDialog open() {
        new HostStatusDialog().onMatched(screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private AlertDialog enterPassword(String password) throws Exception {
        AlertDialog choose = open();
        // The neutral button leads to the password dialog; the short settle lets it show before it
        // is read as the latest dialog.
        choose.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        app.settle(100);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The input's id is not used here, so the first EditText under the dialog's decor view is
        // taken.
        EditText input = findEdit(ask.getWindow().getDecorView());
        assertNotNull(input);
        input.setText(password);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(100);
        // The server answers the password check, so this waits up to 8 seconds for its toast; the
        // result is not asserted here, and the callers check the toast text.
        app.until(() -> ShadowToast.getLatestToast() != null, 8000);
        return ask;
    }

    /**
     * Depth-first in child order, returning the first EditText found, or null when the tree has
     * none.
     */
    private static EditText findEdit(android.view.View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEdit(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void testHostWithTheRightPasswordIsStoredAndTheAppRestarts() throws Exception {
        // With the secret set, the server answers v2/testenv/sec with 200 for a matching password
        // and 403 otherwise, as the two tests show.
        server.setTestEnvSecret("s3cret");
        AlertDialog choose = open();
        assertEquals("当前App运行环境 ：开发", ((TextView) choose.findViewById(android.R.id.message)).getText().toString());

        enterPassword("s3cret");

        assertTrue(server.getRequestLog().contains("GET v2/testenv/sec 200"));
        assertEquals("App运行环境切换成功！", ShadowToast.getTextOfLatestToast());
        // A right password stores 2 under HostStatusKeyPattern.
        assertEquals(2, BaseApplication.getSpBase().getInt("HostStatusKeyPattern"));
        // the restart: an alarm opens the app's RESTART action, and that resolves to a screen
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // The earliest scheduled alarm; null would mean no restart was scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".RESTART", restart.getAction());
        // Resolving shows the manifest declares an activity for the RESTART action.
        assertNotNull(restart.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
    }

    @Test
    public void aWrongPasswordKeepsTheHost() throws Exception {
        server.setTestEnvSecret("s3cret");
        // Read first so the test can show a wrong password leaves the stored value as it was.
        int before = BaseApplication.getSpBase().getInt("HostStatusKeyPattern");
        enterPassword("guess");

        assertTrue(server.getRequestLog().contains("GET v2/testenv/sec 403"));
        assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, BaseApplication.getSpBase().getInt("HostStatusKeyPattern"));
    }

    /** VcudpRequest: the key list for type-2 replies, fetched over https as a type-3 reply. */
    @Test
    public void theVcudpKeyListComesOverHttpsAndDecodes() throws Exception {
        AppDriver.Answer answer = app.answer();
        new com.lordara.base.nhttp.engine.VcudpRequest().execute(answer, com.lordara.base.nhttp.http.XKLRsp.class);
        assertTrue(answer.await(15000));
        assertEquals(200, answer.code);
        com.lordara.base.nhttp.http.XKLRsp keys = (com.lordara.base.nhttp.http.XKLRsp) answer.result;
        // Parsed on its own with Gson from the server's key-list JSON, so the first entry's a and
        // b must match what the request decoded.
        com.lordara.base.nhttp.http.XKLRsp served = new com.google.gson.Gson().fromJson(server.getKeyListJson(),
                com.lordara.base.nhttp.http.XKLRsp.class);
        assertEquals(served.list.get(0).a, keys.list.get(0).a);
        assertEquals(served.list.get(0).b, keys.list.get(0).b);
    }

    @Test
    public void theCurrentHostNeedsNoSwitch() throws Exception {
        int before = BaseApplication.getSpBase().getInt("HostStatusKeyPattern");
        AlertDialog choose = open();
        // The negative button keeps the current environment; the toast names it and nothing is
        // stored.
        choose.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.settle(100);
        assertEquals("当前App运行环境已经是<< 开发 >> , 无需切换！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, BaseApplication.getSpBase().getInt("HostStatusKeyPattern"));
    }
}
