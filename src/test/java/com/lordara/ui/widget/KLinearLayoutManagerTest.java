package com.lordara.ui.widget;

import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.business.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * KLinearLayoutManager through the home screen's rows (MainFragment's MainLayoutManager).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KLinearLayoutManagerTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        assertEquals(MainActivity.class, app.launchHome().getClass());
    }

    private static android.graphics.Rect slotRect(RecyclerView list, View f) {
        android.graphics.Rect r = new android.graphics.Rect(0, 0, f.getWidth(), f.getHeight());
        list.offsetDescendantRectToMyCoords(f, r);
        return r;
    }

    /**
     * Walking down the home rows keeps the focused slot on screen (in the middle band away from the
     * ends), loads the next pages of rows as
     * the end comes near, and at the last row focus stays put.
     */
    @Test
    public void walkDownTheHomeRows() throws Exception {
        RecyclerView list = app.top().findViewById(R.id.recycler_view);
        int firstPage = list.getAdapter().getItemCount();
        assertEquals(2, app.count("videodsk/layout ")); // page 0 of this tab and of the one built beside it
        View last = null;
        int repeats = 0;
        for (int i = 0; i < 20 && repeats < 2; i++) {
            app.keys(400, KEYCODE_DPAD_DOWN);
            app.settle(600);
            View f = app.focus();
            Rect slot = new Rect(0, 0, f.getWidth(), f.getHeight());
            list.offsetDescendantRectToMyCoords(f, slot);
            assertTrue(slot + " off the list", slot.top >= 0 && slot.bottom <= list.getHeight());
            View row = f;
            while (row.getParent() != list) {
                row = (View) row.getParent();
            }
            int position = list.getChildAdapterPosition(row);
            if (position > 0 && position < list.getAdapter().getItemCount() - 1) {
                // a row away from both ends is brought into the middle band of the list, which
                // starts half the free height below the top padding
                int bandTop = list.getPaddingTop() + (list.getHeight() - row.getHeight()) / 2;
                assertTrue(position + ": " + slot + " outside the middle band from " + bandTop,
                        slot.top >= bandTop && slot.bottom <= bandTop + row.getHeight());
            }
            repeats = f == last ? repeats + 1 : 0;
            last = f;
        }
        assertEquals(2, repeats);
        assertTrue(list.getAdapter().getItemCount() > firstPage);
        assertEquals(4, app.count("videodsk/layout "));
        View lastRow = last;
        while (lastRow.getParent() != list) {
            lastRow = (View) lastRow.getParent();
        }
        assertEquals(list.getAdapter().getItemCount() - 1, list.getChildAdapterPosition(lastRow));
        assertEquals(list.getHeight(), lastRow.getBottom());
    }
}
