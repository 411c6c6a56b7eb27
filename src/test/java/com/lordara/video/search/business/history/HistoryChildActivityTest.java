package com.lordara.video.search.business.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.database.HistoryDao;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import stub.backend.BackendServer;

/**
 * The kids' records page (HistoryChildActivity, opened by SplashIntentActivity's type 13 with the
 * caller's position): only kids' records (type 4), and its own delete / clear all.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HistoryChildActivityTest {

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
    public void close() {
        screen.close();
        server.setLoggedIn(null);
    }

    private static SearchItem kids(int id, String name) {
        SearchItem item = Seed.item(id, name, "2026-01-05 10:00:00");
        item.type = 4;
        return item;
    }

    private HistoryChildActivity openKids(int position) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryChildActivity.class);
        intent.putExtra("position", position);
        return screen.open(HistoryChildActivity.class, intent);
    }

    @Test
    public void kidsRecordsOnlyAndClearAllLeavesTheRest() throws Exception {
        Seed.history(kids(41, "Kid Show"), Seed.item(42, "Grown Film", "2026-01-04 10:00:00"));
        HistoryChildActivity activity = openKids(0);
        String shown = screen.texts();
        assertTrue(shown, shown.contains("Kid Show") && !shown.contains("Grown Film"));

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        grid.getChildAt(0).requestFocus();
        screen.press(KeyEvent.KEYCODE_MENU);
        Dialog dialog = Screen.dialog();
        assertNotNull("manage dialog", dialog);
        dialog.findViewById(R.id.btn_clear).performClick();
        screen.settle(500);

        assertTrue(screen.texts().contains(activity.getString(R.string.history_history_empty_title)));
        List<SearchItem> left = new HistoryDao().queryRecent(false);
        assertEquals(1, left.size());
        assertEquals("Grown Film", left.get(0).name);
    }

    @Test
    public void leavingTheKidsPageKeepsTheSignIn() throws Exception {
        // signed in earlier in the personal centre
        Intent centre = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("position", 0);
        screen.open(HistoryActivity.class, centre);
        for (String device : server.getDevices()) {
            server.setLoggedIn(device, "Parent");
        }
        screen.press(KeyEvent.KEYCODE_DPAD_DOWN);
        screen.press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(screen.settleUntil(12000, () -> Session.getVipInfo() != null));
        screen.controller.pause().stop().destroy();

        HistoryChildActivity kidsPage = openKids(1);
        screen.settle(500);
        kidsPage.finish();
        screen.controller.pause().stop().destroy();
        screen.controller = null;
        screen.settle(2000);

        assertFalse(server.getRequestLog().toString(), server.getRequestLog().contains("GET v3/videodsk/logout 200"));
        assertNotNull(Session.getVipInfo());
    }
}
