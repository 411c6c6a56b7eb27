package com.lordara.video.search.business.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;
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
 * J23 delete one / clear all in the personal centre's records: MENU on a grid cell opens
 * ManageFragment, whose DeleteEvent updates the list, the local database and (SyncTask in
 * BackgroundService) the signed-in user's cloud list.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ManageFragmentTest {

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

    /** Opens the personal centre as the home page's user-centre slot does (user tab). */
    private HistoryActivity openUserTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class);
        intent.putExtra("position", 0);
        return screen.open(HistoryActivity.class, intent);
    }

    /** MENU on the grid's first cell, then a button of the manage dialog. */
    private void manageFirst(HistoryActivity activity, int button) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        grid.getChildAt(0).requestFocus();
        screen.press(KeyEvent.KEYCODE_MENU);
        Dialog dialog = Screen.dialog();
        assertTrue("manage dialog", dialog != null && dialog.findViewById(R.id.btn_delete) != null);
        dialog.findViewById(button).performClick();
        screen.settle(500);
    }

    @Test
    public void deleteOneThenClearAllLocallyAndInTheCloud() throws Exception {
        Seed.history(Seed.item(31, "First", "2026-01-03 10:00:00"), Seed.item(32, "Second", "2026-01-02 10:00:00"),
                Seed.item(33, "Third", "2026-01-01 10:00:00"));
        server.setLoggedIn("Keeper");
        HistoryActivity activity = openUserTab();
        // the user tab finds the user signed in (vipinfo), on which SyncTask uploads the local records
        assertTrue("uploaded", screen.settleUntil(5000, () -> server.getSyncedList("Keeper", "playrecord").size() == 3));
        screen.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(screen.settleUntil(3000, () -> screen.texts().contains("First")));

        manageFirst(activity, R.id.btn_delete);
        assertTrue("cloud del", screen.settleUntil(3000, () -> server.getSyncedList("Keeper", "playrecord").size() == 2));
        String shown = screen.texts();
        assertTrue(shown, !shown.contains("First") && shown.contains("Second") && shown.contains("Third"));
        List<?> local = new HistoryDao().queryRecent(false);
        assertEquals(2, local.size());

        manageFirst(activity, R.id.btn_clear);
        assertTrue("cloud clean", screen.settleUntil(3000, () -> server.getSyncedList("Keeper", "playrecord").isEmpty()));
        assertTrue(new HistoryDao().queryRecent(false).isEmpty());
        assertTrue(screen.texts().contains(activity.getString(R.string.history_history_empty_title)));
    }

    @Test
    public void deleteOneFavouriteAndOneTopic() throws Exception {
        Seed.favourites(Seed.item(51, "Fav A", "2026-01-03 10:00:00"), Seed.item(52, "Fav B", "2026-01-02 10:00:00"));
        Seed.topics(Seed.item(61, "Topic A", "2026-01-03 10:00:00"), Seed.item(62, "Topic B", "2026-01-02 10:00:00"));
        server.setLoggedIn("Collector");
        HistoryActivity activity = openUserTab();
        assertTrue("uploaded", screen.settleUntil(5000, () -> server.getSyncedList("Collector", "favorite").size() == 2
                && server.getSyncedList("Collector", "subjectfv").size() == 2));

        screen.press(KeyEvent.KEYCODE_DPAD_DOWN);
        screen.press(KeyEvent.KEYCODE_DPAD_DOWN); // favourites
        assertTrue(screen.settleUntil(3000, () -> screen.texts().contains("Fav A")));
        manageFirst(activity, R.id.btn_delete);
        assertTrue("cloud del", screen.settleUntil(3000, () -> server.getSyncedList("Collector", "favorite").size() == 1));
        assertTrue(!screen.texts().contains("Fav A") && screen.texts().contains("Fav B"));
        assertEquals(1, new com.lordara.video.search.database.CollectionDao().queryItemsByType(false).size());

        screen.press(KeyEvent.KEYCODE_DPAD_LEFT);
        screen.press(KeyEvent.KEYCODE_DPAD_DOWN); // topics
        assertTrue(screen.settleUntil(3000, () -> screen.texts().contains("Topic A")));
        manageFirst(activity, R.id.btn_delete);
        assertTrue("cloud del", screen.settleUntil(3000, () -> server.getSyncedList("Collector", "subjectfv").size() == 1));
        assertTrue(!screen.texts().contains("Topic A") && screen.texts().contains("Topic B"));
        assertEquals(1, new com.lordara.video.search.database.CollectDao().getCollects(false).size());
    }

    @Test
    public void deleteWhileSignedOutIsLocalOnly() throws Exception {
        Seed.history(Seed.item(71, "Solo", "2026-01-03 10:00:00"), Seed.item(72, "Duo", "2026-01-02 10:00:00"));
        HistoryActivity activity = openUserTab();
        screen.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(screen.settleUntil(3000, () -> screen.texts().contains("Solo")));

        manageFirst(activity, R.id.btn_delete);
        screen.settle(1000);
        // the cloud refuses (403, not signed in); the record is gone here all the same
        assertTrue(server.getRequestLog().contains("POST v2/videodsk/playrecord 403"));
        assertEquals(1, new HistoryDao().queryRecent(false).size());
        assertTrue(!screen.texts().contains("Solo") && screen.texts().contains("Duo"));
    }

    private static SearchItem[] records(int firstId, int count, String day) {
        SearchItem[] items = new SearchItem[count];
        for (int n = 0; n < count; n++) {
            items[n] = Seed.item(firstId + n, "Rec " + (firstId + n), day + String.format(" 10:%02d:00", n));
        }
        return items;
    }

    @Test
    public void cloudHistoryIsCappedAtFiftyOnSignIn() throws Exception {
        Seed.history(records(100, 30, "2026-01-01"));
        HistoryActivity activity = openUserTab();
        for (String device : server.getDevices()) {
            server.setLoggedIn(device, "Hoarder");
        }
        assertTrue("first upload", screen.settleUntil(12000, () -> server.getSyncedList("Hoarder", "playrecord").size() == 30));

        // signed out in the app; more watched meanwhile; signed in again by QR
        activity.findViewById(R.id.logout).performClick();
        Dialog dialog = Screen.dialog();
        Screen.skipBlur(dialog);
        screen.settle(300);
        dialog.findViewById(R.id.left_btn).performClick();
        assertTrue(screen.settleUntil(5000, () -> HistoryActivityTest.shown(activity, R.id.ll_login)));
        Seed.history(records(200, 30, "2026-01-02"));
        for (String device : server.getDevices()) {
            server.setLoggedIn(device, "Hoarder");
        }

        // the cloud merges 60; the app keeps the newest 50 and has the cloud drop the rest
        assertTrue("capped", screen.settleUntil(15000, () -> server.getSyncedList("Hoarder", "playrecord").size() == 50));
        assertTrue(screen.settleUntil(3000, () -> new HistoryDao().queryRecent(false).size() == 50));
    }
}
