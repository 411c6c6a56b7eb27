/*
 * Checks the kids' records page: it lists only history records of type 4, its clear-all removes
 * only those, and opening and closing it after a sign-in keeps the session. kids builds a Seed
 * record marked type 4, and openKids passes the position extra the way a caller would.
 */
package com.lordara.video.search.business.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.database.HistoryDao;

import org.junit.Test;

import java.util.List;

/**
 * The kids' records page (HistoryChildActivity, opened by SplashIntentActivity's type 13 with the
 * caller's position): only kids' records (type 4), and its own delete / clear all.
 */
public class HistoryChildActivityTest extends AppTest {

    private static SearchItem kids(int id, String name) {
        SearchItem item = Seed.item(id, name, "2026-01-05 10:00:00");
        item.type = 4;
        return item;
    }

    private HistoryChildActivity openKids(int position) throws Exception {
        Intent intent = app.intent(HistoryChildActivity.class);
        intent.putExtra("position", position);
        return (HistoryChildActivity) app.open(intent, 500);
    }

    @Test
    public void kidsRecordsOnlyAndClearAllLeavesTheRest() throws Exception {
        // One kids' record and one adult record, so both the list filter and the selective clear
        // can be seen.
        Seed.history(kids(41, "Kid Show"), Seed.item(42, "Grown Film", "2026-01-04 10:00:00"));
        HistoryChildActivity activity = openKids(0);
        String shown = app.texts().toString();
        assertTrue(shown, shown.contains("Kid Show") && !shown.contains("Grown Film"));

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // MENU goes to the focused view, so a cell is focused before the manage dialog is asked
        // for.
        grid.getChildAt(0).requestFocus();
        app.keys(300, KeyEvent.KEYCODE_MENU);
        Dialog dialog = app.dialog();
        assertNotNull("manage dialog", dialog);
        dialog.findViewById(R.id.btn_clear).performClick();
        app.settle(500);

        assertTrue(app.texts().toString().contains(activity.getString(R.string.history_history_empty_title)));
        // The adult record survives the clear: exactly one record is left, Grown Film.
        List<SearchItem> left = new HistoryDao().queryRecent(false);
        assertEquals(1, left.size());
        assertEquals("Grown Film", left.get(0).name);
    }

    @Test
    public void leavingTheKidsPageKeepsTheSignIn() throws Exception {
        // signed in earlier in the personal centre
        Intent centre = app.intent(HistoryActivity.class).putExtra("position", 0);
        app.open(centre, 500);
        for (String device : server.getDevices()) {
            server.setLoggedIn(device, "Parent");
        }
        // Leaving the user tab and coming back restarts the vipinfo polling; the 12 s wait covers
        // more than one poll.
        app.keys(300, KeyEvent.KEYCODE_DPAD_DOWN);
        app.keys(300, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(app.until(() -> Session.getVipInfo() != null, 12000));
        app.top().finish();

        HistoryChildActivity kidsPage = openKids(1);
        app.settle(500);
        kidsPage.finish();
        app.settle(2000);

        assertFalse(server.getRequestLog().toString(), server.getRequestLog().contains("GET v3/videodsk/logout 200"));
        assertNotNull(Session.getVipInfo());
    }
}
