package com.lordara.ui.widget;

import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;
import android.widget.VideoView;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;
import com.lordara.video.search.business.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import stub.backend.BackendServer;

/**
 * KLinearLayoutManager through the home screen's rows (MainFragment's MainLayoutManager).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KLinearLayoutManagerTest {

    private final Screen screen = new Screen();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        Application app = Screen.boot();
        backend = TestBackend.start();
        screen.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        screen.settle(2000);
        // the splash waits for its opening clip, which does not play here: end it as the player would
        VideoView clip = screen.top().findViewById(R.id.loading_mov);
        shadowOf(clip).getOnCompletionListener().onCompletion(null);
        screen.settle(3000);
        assertEquals(MainActivity.class, screen.top().getClass());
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
        RecyclerView list = screen.top().findViewById(R.id.recycler_view);
        int firstPage = list.getAdapter().getItemCount();
        assertEquals(2, layoutRequests()); // page 0 of this tab and of the one built beside it
        View last = null;
        int repeats = 0;
        for (int i = 0; i < 20 && repeats < 2; i++) {
            screen.press(KEYCODE_DPAD_DOWN);
            screen.settle(600);
            View f = screen.focus();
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
        assertEquals(4, layoutRequests());
        View lastRow = last;
        while (lastRow.getParent() != list) {
            lastRow = (View) lastRow.getParent();
        }
        assertEquals(list.getAdapter().getItemCount() - 1, list.getChildAdapterPosition(lastRow));
        assertEquals(list.getHeight(), lastRow.getBottom());
    }

    private long layoutRequests() {
        return backend.getRequestLog().stream().filter(s -> s.contains("videodsk/layout ")).count();
    }
}
