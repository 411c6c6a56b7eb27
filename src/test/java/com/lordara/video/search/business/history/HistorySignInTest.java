package com.lordara.video.search.business.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import stub.backend.BackendServer;

/**
 * J22 sign in by QR and sign out, on the personal centre's user tab. Sign-in is not rebuilt: the
 * stand-in answers "not logged in" until the test's own call signs the device in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HistorySignInTest {

    private static BackendServer server;
    private final Screen screen = new Screen();

    @BeforeClass
    public static void backend() throws Exception {
        server = TestBackend.start();
    }

    @Before
    public void boot() throws Exception {
        server.setLoggedIn(null);
        TestBackend.bindAppServices();
        TestBackend.handKeyList();
        RuntimeEnvironment.getApplication();
    }

    @After
    public void signOut() {
        screen.close();
        server.setLoggedIn(null);
    }

    private HistoryActivity openUserTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class);
        intent.putExtra("position", 0);
        HistoryActivity activity = screen.open(HistoryActivity.class, intent);
        assertTrue("sign-in QR", screen.settleUntil(5000, () -> HistoryActivityTest.shown(activity, R.id.ll_login)));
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
        assertTrue("signed in", screen.settleUntil(12000, () -> HistoryActivityTest.shown(activity, R.id.ll_user)));
        assertFalse(HistoryActivityTest.shown(activity, R.id.ll_login));
        assertEquals("Viewer7", ((TextView) activity.findViewById(R.id.vip_name)).getText().toString());
        assertEquals("Viewer7", Session.getVipInfo().getName());

        activity.findViewById(R.id.logout).performClick();
        Dialog dialog = Screen.dialog();
        assertTrue(dialog instanceof LogoutDialog);
        Screen.skipBlur(dialog);
        screen.settle(300);
        dialog.findViewById(R.id.left_btn).performClick();

        // signed out: the QR panel again, the stored VIP info gone, the stand-in's sign-in ended
        assertTrue("QR again", screen.settleUntil(5000, () -> HistoryActivityTest.shown(activity, R.id.ll_login)));
        assertFalse(HistoryActivityTest.shown(activity, R.id.ll_user));
        assertNull(Session.getVipInfo());
        assertTrue(server.getRequestLog().contains("GET v3/videodsk/logout 200"));
    }

    /** Signs in through the QR polling (as above) and returns the activity showing the user. */
    private HistoryActivity signedIn(String user) throws Exception {
        HistoryActivity activity = openUserTab();
        signInDevice(user);
        assertTrue("signed in", screen.settleUntil(12000, () -> HistoryActivityTest.shown(activity, R.id.ll_user)));
        return activity;
    }

    @Test
    public void storedSignInDroppedWhenServerNoLongerKnowsIt() throws Exception {
        signedIn("Viewer8");
        screen.controller.pause().stop().destroy();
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
        Dialog dialog = Screen.dialog();
        Screen.skipBlur(dialog);
        screen.settle(300);
        dialog.findViewById(R.id.left_btn).performClick();
        screen.settle(1500);

        assertTrue(server.getRequestLog().contains("GET v3/videodsk/logout 200"));
        assertEquals("未登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(HistoryActivityTest.shown(activity, R.id.ll_user));
        assertNotNull(Session.getVipInfo());
    }

    private static long vipInfoPolls() {
        return server.getRequestLog().stream().filter(r -> r.startsWith("GET v3/videodsk/vipinfo")).count();
    }

    @Test
    public void pollingStopsWhenLeavingTheUserTab() throws Exception {
        long start = vipInfoPolls();
        openUserTab();
        screen.settle(6000);
        assertTrue("polls while the QR shows", vipInfoPolls() - start >= 2);

        screen.press(android.view.KeyEvent.KEYCODE_DPAD_DOWN); // history tab
        long before = vipInfoPolls();
        screen.settle(12000);
        assertEquals(before, vipInfoPolls());
    }
}
