package com.lordara.video.search.business.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;

import org.junit.Test;

/**
 * Sign in by QR and sign out, on the personal centre's user tab. Sign-in is not rebuilt: the
 * stand-in answers "not logged in" until the test's own call signs the device in.
 */
public class HistorySignInTest extends AppTest {

    private HistoryActivity openUserTab() throws Exception {
        Intent intent = app.intent(HistoryActivity.class);
        intent.putExtra("position", 0);
        HistoryActivity activity = (HistoryActivity) app.open(intent, 500);
        assertTrue("sign-in QR", app.until(() -> HistoryActivityTest.shown(activity, R.id.ll_login), 5000));
        return activity;
    }

    /** The device that called the stand-in signs in (as a phone scanning the QR would). */
    private void signInDevice(String user) {
        for (String device : server.getDevices()) {
            server.setLoggedIn(device, user);
        }
    }

    @Test
    public void signInByQrPollingThenSignOut() throws Exception {
        HistoryActivity activity = openUserTab();
        assertNull(Session.getVipInfo());

        signInDevice("Viewer7");
        // vipinfo is polled at the login reply's interval (5 s) while the QR shows
        assertTrue("signed in", app.until(() -> HistoryActivityTest.shown(activity, R.id.ll_user), 12000));
        assertFalse(HistoryActivityTest.shown(activity, R.id.ll_login));
        assertEquals("Viewer7", ((TextView) activity.findViewById(R.id.vip_name)).getText().toString());
        assertEquals("Viewer7", Session.getVipInfo().getName());

        activity.findViewById(R.id.logout).performClick();
        Dialog dialog = app.dialog();
        assertTrue(dialog instanceof LogoutDialog);
        app.settle(300);
        dialog.findViewById(R.id.left_btn).performClick();

        // signed out: the QR panel again, the stored VIP info gone, the stand-in's sign-in ended
        assertTrue("QR again", app.until(() -> HistoryActivityTest.shown(activity, R.id.ll_login), 5000));
        assertFalse(HistoryActivityTest.shown(activity, R.id.ll_user));
        assertNull(Session.getVipInfo());
        assertTrue(server.getRequestLog().contains("GET v3/videodsk/logout 200"));
    }

    /** Signs in through the QR polling (as above) and returns the activity showing the user. */
    private HistoryActivity signedIn(String user) throws Exception {
        HistoryActivity activity = openUserTab();
        signInDevice(user);
        assertTrue("signed in", app.until(() -> HistoryActivityTest.shown(activity, R.id.ll_user), 12000));
        return activity;
    }

    @Test
    public void storedSignInDroppedWhenServerNoLongerKnowsIt() throws Exception {
        signedIn("Viewer8");
        app.top().finish();
        server.setLoggedIn(null); // signed out elsewhere

        HistoryActivity again = openUserTab(); // the stored user first, then vipinfo's 403
        assertFalse(HistoryActivityTest.shown(again, R.id.ll_user));
        assertNull(Session.getVipInfo());
    }

    @Test
    public void refusedSignOutKeepsTheUser() throws Exception {
        HistoryActivity activity = signedIn("Viewer9");
        server.setLoggedIn(null); // the server no longer has this sign-in: logout answers status false

        activity.findViewById(R.id.logout).performClick();
        Dialog dialog = app.dialog();
        app.settle(300);
        dialog.findViewById(R.id.left_btn).performClick();
        app.settle(1500);

        assertTrue(server.getRequestLog().contains("GET v3/videodsk/logout 200"));
        assertEquals("未登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(HistoryActivityTest.shown(activity, R.id.ll_user));
        assertNotNull(Session.getVipInfo());
    }

    @Test
    public void pollingStopsWhenLeavingTheUserTab() throws Exception {
        long start = app.count("GET v3/videodsk/vipinfo");
        openUserTab();
        app.settle(6000);
        assertTrue("polls while the QR shows", app.count("GET v3/videodsk/vipinfo") - start >= 2);

        app.keys(300, android.view.KeyEvent.KEYCODE_DPAD_DOWN); // history tab
        long before = app.count("GET v3/videodsk/vipinfo");
        app.settle(12000);
        assertEquals(before, app.count("GET v3/videodsk/vipinfo"));
    }
}
