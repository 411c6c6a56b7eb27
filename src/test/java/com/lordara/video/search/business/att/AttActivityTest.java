/*
 * Tests the lottery page AttActivity and its entry popup AttDialog. Each test opens the page and
 * waits for its loading view to go. The sign-in test counts login and raffle requests before and
 * after clicking start, then has the backend mark a user signed in so that one draw follows. The
 * activity info on Session and the ServerTime value are static state shared across tests, so
 * tearDown resets both after each one.
 */
package com.lordara.video.search.business.att;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.ActivityResp;
import com.lordara.video.search.utils.ServerTime;

import org.junit.After;
import org.junit.Test;

/** The lottery page: activity info and its package, winners, sign-in by QR, then a draw. */
public class AttActivityTest extends AppTest {

    @After
    public void tearDown() {
        // Without this reset, the activity info and server time would carry over into the next
        // test run in the same JVM.
        Session.setActivityInfo((ActivityResp) null);
        ServerTime.setServerTime(0);
    }

    /** AttActivity as the entry popup (AttDialog) opens it. */
    private AttActivity openAtt() throws Exception {
        AttActivity a = (AttActivity) app.openLoaded(app.intent(AttActivity.class), R.id.loading);
        return a;
    }

    @Test
    public void signInByQrThenDraw() throws Exception {
        AttActivity a = openAtt();
        assertNotNull(Session.getActivityInfo());
        assertEquals(3, Session.getActivityInfo().awardTotal);
        assertTrue(app.until(() -> "快来抢沙发吧...".contentEquals(((TextView) a.findViewById(R.id.winner_msg)).getText()), 3000));

        // Counts are taken before the click so that later checks only see requests made after it.
        int logins = app.count("videodsk/login");
        int raffles = app.count("/raffle ");
        a.findViewById(R.id.start).performClick();
        assertTrue("sign-in QR asked", app.until(() -> app.count("videodsk/login") > logins, 3000));
        Dialog login = app.dialog();
        assertNotNull(login);
        app.settle(3000);
        // No raffle request is sent in 3 s while the user is signed out, so the draw waits for
        // sign-in.
        assertEquals(raffles, app.count("/raffle "));

        // From here the backend answers the login poll as signed in for this user; the page then
        // closes the QR dialog and sends a raffle request.
        server.setLoggedIn("u-lucky");
        assertTrue("draws once signed in", app.until(() -> app.count("/raffle ") > raffles, 10000));
        assertFalse(login.isShowing());
        assertNotNull(Session.getVipInfo());
        // no prize (winId 0): the result dialog, dismissed by OK
        assertTrue(app.until(() -> app.dialog() != null && app.dialog() != login, 3000));
        Dialog result = app.dialog();
        result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(result.isShowing());
    }

    @Test
    public void entryPopupDuringTheActivityOpensTheLottery() throws Exception {
        AttActivity a = openAtt();
        // the app's clock is Robolectric's; the server time sync (MainActivityPresenter) sets it
        // to the server's, as here
        ServerTime.setServerTime(System.currentTimeMillis() / 1000);
        // Cleared so that opened(AttActivity.class) below only finds an activity started by the
        // popup, not the one opened by openAtt.
        app.opened.clear();
        AttDialog popup = new AttDialog(a);
        popup.show();
        View enter = popup.findViewById(R.id.iv_att_enter);
        assertTrue("in the activity period the popup can be entered", enter.isClickable());
        assertNotNull(((android.widget.ImageView) enter).getDrawable());
        enter.performClick();
        app.settle(100);
        assertFalse(popup.isShowing());
        assertNotNull(app.opened(AttActivity.class));
    }

    @Test
    public void backAsksBeforeLeavingOnceLoaded() throws Exception {
        AttActivity a = openAtt();
        // On a loaded page, back does not finish the activity; it shows an exit dialog instead.
        a.onBackPressed();
        app.settle(200);
        assertFalse(a.isFinishing());
        assertNotNull("exit dialog", app.dialog());
    }
}
