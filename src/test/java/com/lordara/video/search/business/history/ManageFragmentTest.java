package com.lordara.video.search.business.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.database.HistoryDao;

import org.junit.Test;

import java.util.List;

/**
 * Delete one / clear all in the personal centre's records: MENU on a grid cell opens
 * ManageFragment, whose DeleteEvent updates the list, the local database and (SyncTask in
 * BackgroundService) the signed-in user's cloud list.
 */
public class ManageFragmentTest extends AppTest {

    /** Opens the personal centre as the home page's user-centre slot does (user tab). */
    private HistoryActivity openUserTab() throws Exception {
        Intent intent = app.intent(HistoryActivity.class);
        intent.putExtra("position", 0);
        app.settle(300); // the services the app starts at its start are up (SyncTask hears the sign-in)
        return (HistoryActivity) app.open(intent, 500);
    }

    /** MENU on the grid's first cell, then a button of the manage dialog. */
    private void manageFirst(HistoryActivity activity, int button) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        grid.getChildAt(0).requestFocus();
        app.keys(300, KeyEvent.KEYCODE_MENU);
        Dialog dialog = app.dialog();
        assertTrue("manage dialog", dialog != null && dialog.findViewById(R.id.btn_delete) != null);
        dialog.findViewById(button).performClick();
        app.settle(500);
    }

    @Test
    public void deleteOneThenClearAllLocallyAndInTheCloud() throws Exception {
        Seed.history(Seed.item(31, "First", "2026-01-03 10:00:00"), Seed.item(32, "Second", "2026-01-02 10:00:00"),
                Seed.item(33, "Third", "2026-01-01 10:00:00"));
        server.setLoggedIn("Keeper");
        HistoryActivity activity = openUserTab();
        // the user tab finds the user signed in (vipinfo), on which SyncTask uploads the local records
        assertTrue("uploaded", app.until(() -> server.getSyncedList("Keeper", "playrecord").size() == 3, 5000));
        app.keys(300, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(app.until(() -> app.texts().toString().contains("First"), 3000));

        manageFirst(activity, R.id.btn_delete);
        assertTrue("cloud del", app.until(() -> server.getSyncedList("Keeper", "playrecord").size() == 2, 3000));
        String shown = app.texts().toString();
        assertTrue(shown, !shown.contains("First") && shown.contains("Second") && shown.contains("Third"));
        List<?> local = new HistoryDao().queryRecent(false);
        assertEquals(2, local.size());

        manageFirst(activity, R.id.btn_clear);
        assertTrue("cloud clean", app.until(() -> server.getSyncedList("Keeper", "playrecord").isEmpty(), 3000));
        assertTrue(new HistoryDao().queryRecent(false).isEmpty());
        assertTrue(app.texts().toString().contains(activity.getString(R.string.history_history_empty_title)));
    }

    @Test
    public void deleteOneFavouriteAndOneTopic() throws Exception {
        Seed.favourites(Seed.item(51, "Fav A", "2026-01-03 10:00:00"), Seed.item(52, "Fav B", "2026-01-02 10:00:00"));
        Seed.topics(Seed.item(61, "Topic A", "2026-01-03 10:00:00"), Seed.item(62, "Topic B", "2026-01-02 10:00:00"));
        server.setLoggedIn("Collector");
        HistoryActivity activity = openUserTab();
        assertTrue("uploaded", app.until(() -> server.getSyncedList("Collector", "favorite").size() == 2
                && server.getSyncedList("Collector", "subjectfv").size() == 2, 5000));

        app.keys(300, KeyEvent.KEYCODE_DPAD_DOWN);
        app.keys(300, KeyEvent.KEYCODE_DPAD_DOWN); // favourites
        assertTrue(app.until(() -> app.texts().toString().contains("Fav A"), 3000));
        manageFirst(activity, R.id.btn_delete);
        assertTrue("cloud del", app.until(() -> server.getSyncedList("Collector", "favorite").size() == 1, 3000));
        assertTrue(!app.texts().toString().contains("Fav A") && app.texts().toString().contains("Fav B"));
        assertEquals(1, new com.lordara.video.search.database.CollectionDao().queryItemsByType(false).size());

        app.keys(300, KeyEvent.KEYCODE_DPAD_LEFT);
        app.keys(300, KeyEvent.KEYCODE_DPAD_DOWN); // topics
        assertTrue(app.until(() -> app.texts().toString().contains("Topic A"), 3000));
        manageFirst(activity, R.id.btn_delete);
        assertTrue("cloud del", app.until(() -> server.getSyncedList("Collector", "subjectfv").size() == 1, 3000));
        assertTrue(!app.texts().toString().contains("Topic A") && app.texts().toString().contains("Topic B"));
        assertEquals(1, new com.lordara.video.search.database.CollectDao().getCollects(false).size());
    }

    @Test
    public void deleteWhileSignedOutIsLocalOnly() throws Exception {
        Seed.history(Seed.item(71, "Solo", "2026-01-03 10:00:00"), Seed.item(72, "Duo", "2026-01-02 10:00:00"));
        HistoryActivity activity = openUserTab();
        app.keys(300, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(app.until(() -> app.texts().toString().contains("Solo"), 3000));

        manageFirst(activity, R.id.btn_delete);
        app.settle(1000);
        // the cloud refuses (403, not signed in); the record is gone here all the same
        assertTrue(server.getRequestLog().contains("POST v2/videodsk/playrecord 403"));
        assertEquals(1, new HistoryDao().queryRecent(false).size());
        assertTrue(!app.texts().toString().contains("Solo") && app.texts().toString().contains("Duo"));
    }

    @Test
    public void cloudRecordWithoutPictureKeepsLocalHistory() throws Exception {
        Seed.history(Seed.item(81, "Kept", "2026-01-03 10:00:00"), Seed.item(82, "Also kept", "2026-01-02 10:00:00"));
        SearchItem noPicture = Seed.item(83, "No picture", "2026-01-04 10:00:00");
        noPicture.thumb = null;
        // SyncTask stores the cloud's records so; a failed store leaves the local history as it was
        Seed.history(Seed.item(84, "Cloud", "2026-01-05 10:00:00"), noPicture);
        assertEquals(2, new HistoryDao().queryRecent(false).size());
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
        assertTrue("first upload", app.until(() -> server.getSyncedList("Hoarder", "playrecord").size() == 30, 12000));

        // signed out in the app; more watched meanwhile; signed in again by QR
        activity.findViewById(R.id.logout).performClick();
        Dialog dialog = app.dialog();
        app.settle(300);
        dialog.findViewById(R.id.left_btn).performClick();
        assertTrue(app.until(() -> HistoryActivityTest.shown(activity, R.id.ll_login), 5000));
        Seed.history(records(200, 30, "2026-01-02"));
        for (String device : server.getDevices()) {
            server.setLoggedIn(device, "Hoarder");
        }

        // the cloud merges 60; the app keeps the newest 50 and has the cloud drop the rest
        assertTrue("capped", app.until(() -> server.getSyncedList("Hoarder", "playrecord").size() == 50, 15000));
        assertTrue(app.until(() -> new HistoryDao().queryRecent(false).size() == 50, 3000));
    }
}
