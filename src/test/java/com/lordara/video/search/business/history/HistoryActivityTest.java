/*
 * Walks the personal centre's tabs with the D-pad and checks what each tab shows and what OK on a
 * record starts. Records are seeded through Seed before the activity opens, so each tab's list
 * already holds them when it loads. open passes the tab index as the position extra. okOnFirstCell
 * finishes the screen it starts so focus is back in the centre, and nextTab then refocuses the tab
 * list before stepping down one tab.
 */
package com.lordara.video.search.business.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.business.detail.DetailActivity;
import com.lordara.video.search.business.subject.SubjectActivity;

import org.junit.Test;

/**
 * Personal centre: HistoryActivity opened as the home page's user-centre slot opens it
 * (position 0), its five tabs walked with the D-pad.
 */
public class HistoryActivityTest extends AppTest {

    private HistoryActivity open(int position) throws Exception {
        Intent intent = app.intent(HistoryActivity.class);
        intent.putExtra("position", position);
        return (HistoryActivity) app.open(intent, 500);
    }

    @Test
    public void tabsShowUserHistoryFavouritesTopicsAbout() throws Exception {
        // Seeding comes before open(0), so the history, favourites and topics tabs each have one
        // record to show.
        Seed.history(Seed.item(11, "Watched One", "2026-01-02 10:00:00"));
        Seed.favourites(Seed.item(12, "Kept One", "2026-01-02 10:00:00"));
        Seed.topics(Seed.item(13, "Topic One", "2026-01-02 10:00:00"));
        HistoryActivity activity = open(0);

        // user tab, not signed in: the sign-in QR panel once the login reply is in
        assertTrue(app.until(() -> shown(activity, R.id.ll_login), 5000));
        // The panel for a signed-in user stays hidden while the QR panel shows.
        assertFalse(shown(activity, R.id.ll_user));

        // Each DOWN moves one tab, in the order history, favourites, topics, about; the 300 ms
        // settle lets the new tab's list load.
        app.keys(300, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(app.texts().toString().contains("Watched One"));
        assertFalse(shown(activity, R.id.user));
        app.keys(300, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(app.texts().toString().contains("Kept One"));
        app.keys(300, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(app.texts().toString().contains("Topic One"));
        app.keys(300, KeyEvent.KEYCODE_DPAD_DOWN);
        // The about tab replaces the records grid, so the grid is no longer shown.
        assertTrue(shown(activity, R.id.about_us));
        assertFalse(shown(activity, R.id.recycler_view));
        assertTrue(app.texts().toString().contains("关于我们"));
    }

    /** OK on the first cell of the current tab; returns the intent the app started. */
    private Intent okOnFirstCell(HistoryActivity activity) throws Exception {
        android.support.v7.widget.RecyclerView grid = activity.findViewById(R.id.recycler_view);
        grid.getChildAt(0).requestFocus();
        // The size before OK is the index the new intent gets; with nothing opened yet it is 0,
        // and the intent is read back as opened.get(0).
        int opened = app.opened.size();
        app.keys(300, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(opened + 1, app.opened.size());
        // Finishing the started screen returns to the centre, so the next tab can be walked.
        app.top().finish(); // back to the centre
        app.settle(300);
        return app.opened.get(opened);
    }

    /** Back on the tabs, one tab down. */
    private void nextTab(HistoryActivity activity) throws Exception {
        // OK left focus on a grid cell, so the tab list is refocused first; otherwise DOWN would
        // move inside the grid.
        activity.findViewById(R.id.navigation).requestFocus();
        app.keys(300, KeyEvent.KEYCODE_DPAD_DOWN);
    }

    @Test
    public void okOnARecordOpensItsDetailOrTopic() throws Exception {
        Seed.history(Seed.item(21, "Seen", "2026-01-02 10:00:00"));
        Seed.favourites(Seed.item(22, "Liked", "2026-01-02 10:00:00"));
        Seed.topics(Seed.item(23, "Theme", "2026-01-02 10:00:00"));
        // Position 1 starts on the history tab, so the first grid holds the history record.
        HistoryActivity activity = open(1);

        Intent detail = okOnFirstCell(activity);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("type", 0));
        assertEquals(21, ((com.lordara.video.search.data.bean.SearchItem) detail.getParcelableExtra("SearchItem")).id);

        nextTab(activity);
        detail = okOnFirstCell(activity);
        // A favourite opens the detail page with type 9, where a history record gave type 7.
        assertEquals(9, detail.getIntExtra("type", 0));
        assertEquals(22, ((com.lordara.video.search.data.bean.SearchItem) detail.getParcelableExtra("SearchItem")).id);

        nextTab(activity);
        // A topic record opens SubjectActivity with its id in subjectId, not a detail page.
        Intent topic = okOnFirstCell(activity);
        assertEquals(SubjectActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(23, topic.getIntExtra("subjectId", 0));
    }

    /**
     * findViewById gives null when the id is not in the current layout; isShown is true only if
     * the view and all its ancestors are visible.
     */
    static boolean shown(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
