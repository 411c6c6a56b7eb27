package com.lordara.video.search.business.att;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.vip.Screens;
import com.lordara.video.search.data.ActivityResp;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.utils.ServerTime;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import stub.backend.BackendServer;

/** J29: the lottery page: activity info and its package, winners, sign-in by QR, then a draw. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AttActivityTest {
    private static BackendServer server;
    private final Screens screens = new Screens();

    @BeforeClass
    public static void backend() throws Exception {
        server = TestBackend.start();
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.bindAppServices();
        TestBackend.handKeyList();
        // Robolectric's file systems report no free space; the box has some for the package
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        server.setLoggedIn(null);
        Session.setVipInfo((VipInfoResp) null);
        Session.setActivityInfo((ActivityResp) null);
        ServerTime.setServerTime(0);
        screens.destroy();
    }

    /** AttActivity as the entry popup (AttDialog) opens it. */
    private AttActivity openAtt() throws Exception {
        AttActivity a = screens.open(new Intent(RuntimeEnvironment.getApplication(), AttActivity.class));
        View loading = a.findViewById(R.id.loading);
        assertTrue("activity loaded", screens.until(() -> loading.getVisibility() == View.GONE, 8000));
        return a;
    }

    @Test
    public void signInByQrThenDraw() throws Exception {
        AttActivity a = openAtt();
        assertNotNull(Session.getActivityInfo());
        assertEquals(3, Session.getActivityInfo().awardTotal);
        assertTrue(screens.until(() -> "快来抢沙发吧...".contentEquals(((TextView) a.findViewById(R.id.winner_msg)).getText()), 3000));

        int logins = Screens.count(server, "videodsk/login");
        int raffles = Screens.count(server, "/raffle ");
        a.findViewById(R.id.start).performClick();
        assertTrue("sign-in QR asked", screens.until(() -> Screens.count(server, "videodsk/login") > logins, 3000));
        Dialog login = Screens.dialog();
        assertNotNull(login);
        screens.settle(3000);
        assertEquals(raffles, Screens.count(server, "/raffle "));

        server.setLoggedIn("u-lucky");
        assertTrue("draws once signed in", screens.until(() -> Screens.count(server, "/raffle ") > raffles, 10000));
        assertFalse(login.isShowing());
        assertNotNull(Session.getVipInfo());
        // no prize (winId 0): the result dialog, dismissed by OK
        assertTrue(screens.until(() -> Screens.dialog() != null && Screens.dialog() != login, 3000));
        Dialog result = Screens.dialog();
        result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(result.isShowing());
    }

    @Test
    public void entryPopupDuringTheActivityOpensTheLottery() throws Exception {
        AttActivity a = openAtt();
        // the app's clock is Robolectric's; the server time sync (MainActivityPresenter) sets it
        // to the server's, as here
        ServerTime.setServerTime(System.currentTimeMillis() / 1000);
        screens.started.clear();
        AttDialog popup = new AttDialog(a);
        popup.show();
        View enter = popup.findViewById(R.id.iv_att_enter);
        assertTrue("in the activity period the popup can be entered", enter.isClickable());
        assertNotNull(((android.widget.ImageView) enter).getDrawable());
        enter.performClick();
        screens.settle(100);
        assertFalse(popup.isShowing());
        assertNotNull(screens.startedOf(AttActivity.class));
    }

    @Test
    public void backAsksBeforeLeavingOnceLoaded() throws Exception {
        AttActivity a = openAtt();
        a.onBackPressed();
        screens.settle(200);
        assertFalse(a.isFinishing());
        assertNotNull("exit dialog", Screens.dialog());
    }
}
