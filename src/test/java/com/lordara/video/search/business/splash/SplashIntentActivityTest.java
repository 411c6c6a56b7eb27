package com.lordara.video.search.business.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.business.hot.HotActivity;
import com.lordara.video.search.business.main.MainActivity;
import com.lordara.video.search.business.search.SearchActivity;
import com.lordara.video.search.business.vip.buy.LoginDialog;
import com.lordara.video.search.utils.request.LoginRequester;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

/** Deep link: SplashIntentActivity maps type and extras to a screen; with stay, home follows. */
public class SplashIntentActivityTest extends AppTest {

    private Intent link(String type) {
        return app.intent(SplashIntentActivity.class).putExtra("type", type);
    }

    @Test
    public void searchLinkOpensSearchWithKeyAndBackLandsOnHome() throws Exception {
        app.open(link("search").putExtra("key", "22"));
        app.settle(1500);
        Activity search = app.top();
        assertTrue(String.valueOf(search), search instanceof SearchActivity);
        assertEquals("22", search.getIntent().getStringExtra("SearchKey"));

        app.press(KeyEvent.KEYCODE_BACK);
        app.settle(1500);
        assertTrue(app.openedNames().toString(), app.top() instanceof MainActivity); // stay: home follows
        assertEquals(5, ((MainActivity) app.top()).getIntent().<com.lordara.video.search.data.NaviResp>getParcelableExtra("NaviResp").navi.size());
    }

    /** With home running, the link's home (CLEAR_TOP) replaces it: one home is left, its start-up chain runs once. */
    @Test
    public void linkBackToARunningHomeLeavesOneHome() throws Exception {
        System.setProperty("backend.update", "none"); // no update: a home's later start asks for the pop-up dialog
        try {
            app.launchHome();
            app.open(link("search").putExtra("key", "22"));
            app.run(1500); // the link's own update check is done (the app drops a repeat within 1 s)
            app.press(KeyEvent.KEYCODE_BACK);
            assertTrue(app.until(() -> app.count("popdialog") > 0, 8000));
            app.run(1500);
            assertEquals(app.requests().toString(), 1, app.count("popdialog"));
            app.top(MainActivity.class).finish();
            app.settle(500);
            assertNull(app.openedNames().toString(), app.top());
        } finally {
            System.clearProperty("backend.update");
        }
    }

    @Test
    public void withoutStayTheLinkLeavesNoHomeBehind() throws Exception {
        app.open(link("hot").putExtra("position", 2).putExtra("stay", false));
        app.settle(1500);
        assertTrue(app.top() instanceof HotActivity);
        assertEquals(2, app.top().getIntent().getIntExtra("position", 0));

        app.top().finish();
        app.settle(500);
        assertNull(app.openedNames().toString(), app.top());
    }

    @Test
    public void actionGivesTheDefaultTypeAndIncompleteExtrasOpenNothing() throws Exception {
        app.open(new Intent("com.lordara.video.search.ACTION_HISTORY")
                .setClass(RuntimeEnvironment.getApplication(), SplashIntentActivity.class));
        app.settle(1500);
        assertEquals("HistoryActivity", app.top().getClass().getSimpleName());

        int before = app.opened.size();
        app.open(link("detail").putExtra("id", 2001)); // no name
        app.settle(1500);
        assertEquals(before + 1, app.opened.size());
        assertTrue(app.top() instanceof SplashIntentActivity);
    }

    /** A coupon link signed out: its sign-in dialog polls at the interval of the sign-in reply that brings its QR. */
    @Test
    public void signedOutCouponLinkPollsAtTheSignInReplysInterval() throws Exception {
        app.open(link("coupon"));
        app.settle(1500);
        assertTrue(app.dialog() instanceof LoginDialog); // no sign-in reply yet: no QR, no poll
        new LoginRequester().requestLogin(); // home's sign-in request (MainActivityPresenter)
        // one main-thread task at a time: a poll that reposts itself at once would hold the clock
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        for (int i = 0; i < 250 && Session.getLoginResp() == null; i++) {
            Thread.sleep(20);
            main.runOneTask();
        }
        long replied = SystemClock.uptimeMillis();
        for (int i = 0; i < 3000 && SystemClock.uptimeMillis() < replied + 4000; i++) {
            main.runOneTask();
        }
        assertTrue(SystemClock.uptimeMillis() >= replied + 4000); // the reply's interval is 5 s
    }
}
