/*
 * Each test launches home against the test server and checks what the start-up requests and
 * stores. The first test reads only the part of the server's request log added after its own
 * launch, so requests from earlier tests cannot satisfy it. The second test marks a user as signed
 * in with a paid order, expects the activation dialog and the stored order id, and then launches
 * home again to check that the dialog is not offered a second time. The third waits for an
 * AttEvent on the default EventBus, then starts home a second time to read the search tip taken
 * from the server's params.
 */
package com.lordara.video.search.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.account.AppConfig;
import com.lordara.video.search.data.event.AttEvent;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.view.ActiveVipDialog;

import org.junit.Test;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/** Home start-up data: what MainActivityPresenter fetches, and ActiveVipDialog per new order. */
public class MainActivityPresenterTest extends AppTest {

    @Test
    public void homeFetchesItsStartUpDataAndKeepsIt() throws Exception {
        // Log size before this launch; the subList below keeps only the requests this start made.
        int from = server.getRequestLog().size();
        app.launchHome();
        app.settle(2000);
        String log = server.getRequestLog().subList(from, server.getRequestLog().size()).toString();
        for (String api : new String[]{"hotsearch", "params", "logoutrd", "relaxtime", "banner", "login",
                "nactorders", "vipinfo", "navi"}) {
            // The trailing space ends the match at the end of the path, so a name that is only the
            // start of a longer path cannot match.
            assertTrue(api + " in " + log, log.contains("v3/videodsk/" + api + " "));
        }
        assertEquals(2, SpHelper.getInstance().getInt("LogoutRdVersion")); // sent with the next logoutrd
        assertTrue(SpHelper.getInstance().getString("ExitPic").endsWith("/img/logout/2.jpg"));
    }

    @Test
    public void aNewPaidOrderIsOfferedForActivationOnce() throws Exception {
        server.setLoggedIn("u-order");
        // setPaid returns the order's id, which the app is expected to store under OrderId.
        String order = server.setPaid("u-order", 1, "月卡");
        app.launchHome();
        app.settle(2000);
        assertTrue(String.valueOf(app.dialog()), app.dialog() instanceof ActiveVipDialog);
        assertEquals(order, SpHelper.getInstance().getString("OrderId"));

        app.keys(300, KeyEvent.KEYCODE_BACK);
        // Finishing home makes the next launchHome build a new one that runs its start-up again.
        app.top().finish();
        app.settle(300);
        app.launchHome(); // the same order again: no second offer
        app.settle(2000);
        // Any dialog of another kind is mapped to null, so only a second ActiveVipDialog fails the
        // test.
        assertNull(app.dialog() instanceof ActiveVipDialog ? app.dialog() : null);
    }

    /** params: the server's values replace the defaults (home search tip on the next start); the CDN clock syncs ServerTime. */
    @Test
    public void serverParamsAndClockAreTaken() throws Exception {
        server.setUpdate(61400, "6.14.00"); // no update: its download would outlive the test (the second start checks)
        ServerTimeListener clock = new ServerTimeListener();
        // The listener is registered before the launch so that an AttEvent posted early in the
        // start-up is not missed.
        EventBus.getDefault().register(clock);
        app.launchHome();
        app.settle(2000);
        boolean synced = app.until(() -> clock.synced, 10000);
        // The listener is unregistered before the assertion, so a failing test does not leave it
        // on the shared default bus.
        EventBus.getDefault().unregister(clock);
        assertTrue("ServerTime synced (AttEvent): " + app.requests(), synced);
        assertTrue(AppConfig.isShowExitWindow());
        app.top().finish();
        app.settle(300);
        app.launchHome();
        app.settle(1000);
        assertEquals("搜索 山河远行", ((TextView) app.top().findViewById(R.id.search_view_txt)).getText().toString());
    }

    public static class ServerTimeListener {
        /**
         * volatile, so a write made on the thread that posts the event is seen by the polling
         * lambda.
         */
        volatile boolean synced;

        @Subscribe
        public void onAttEvent(AttEvent event) {
            synced = true;
        }
    }
}
