package com.lordara.ui.widget;

import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.business.history.HistoryActivity;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.database.HistoryDao;
import com.lordara.video.search.database.bean.VideoInfoBean;
import com.lordara.video.search.view.focus.BaseFocusView;
import com.zalnotix.videobase.VideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/**
 * KGridLayoutManager through the watch-history screen: five items a row, walked with the D-pad.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KGridLayoutManagerTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        RuntimeEnvironment.getApplication();
        HistoryDao history = new HistoryDao();
        for (int i = 1; i <= 12; i++) {
            VideoInfo source = new VideoInfo();
            source.id = 6;
            source.name = "src";
            source.skipid = "s" + i;
            history.saveHistory(new VideoInfoBean(0, new SearchItem(100 + i, "video " + i, "", 1), source));
        }
        // as the user centre opens it
        app.open(app.intent(HistoryActivity.class).putExtra("position", 0));
        app.settle(2000);
    }

    /**
     * From the menu's history tab into the grid, a row down is five items on; scrolling to the last row, the
     * focus frame lands around the focused item; at the grid's bottom edge focus stays put.
     */
    @Test
    public void walkTheHistoryGrid() throws Exception {
        assertEquals("navigation", app.focusId());
        // from the account tab down to the watch history
        app.keys(400, KEYCODE_DPAD_DOWN);
        app.keys(400, KEYCODE_DPAD_RIGHT);
        assertEquals(0, position());
        app.keys(400, KEYCODE_DPAD_RIGHT);
        assertEquals(1, position());
        app.keys(400, KEYCODE_DPAD_LEFT);
        app.keys(400, KEYCODE_DPAD_DOWN);
        assertEquals(5, position());
        app.settle(1000);
        // the second of three rows is scrolled up to the middle band of the grid, which starts
        // half the free height down
        View middle = app.focus();
        RecyclerView rows = (RecyclerView) middle.getParent();
        int bandTop = rows.getPaddingTop() + (rows.getHeight() - middle.getHeight()) / 2;
        assertEquals(bandTop, middle.getTop() - rows.getLayoutManager().getTopDecorationHeight(middle));
        app.keys(400, KEYCODE_DPAD_DOWN);
        assertEquals(10, position());
        app.settle(1000);

        View item = app.focus();
        RecyclerView grid = (RecyclerView) item.getParent();
        Rect onScreen = windowRect(item);
        Rect gridRect = windowRect(grid);
        assertTrue(onScreen + " outside " + gridRect, onScreen.bottom <= gridRect.bottom && onScreen.top >= gridRect.top);
        Rect frame = frame();
        assertTrue(frame + " around " + onScreen, frame.contains(onScreen));
        assertTrue(frame + " around " + onScreen, Math.abs(frame.centerX() - onScreen.centerX()) <= 3
                && Math.abs(frame.centerY() - onScreen.centerY()) <= 3);

        app.keys(400, KEYCODE_DPAD_DOWN);
        assertEquals(10, position());
    }

    private int position() {
        View f = app.focus();
        return f != null && f.getParent() instanceof RecyclerView
                ? ((RecyclerView) f.getParent()).getChildAdapterPosition(f) : -1;
    }

    /** The view's layout bounds in the window (a focused item is also scaled up; that is left out). */
    private static Rect windowRect(View v) {
        int[] at = new int[2];
        ((View) v.getParent()).getLocationInWindow(at);
        return new Rect(at[0] + v.getLeft(), at[1] + v.getTop(), at[0] + v.getRight(), at[1] + v.getBottom());
    }

    /** Where the screen's focus frame is drawn. */
    private Rect frame() throws Exception {
        View focusView = app.top().findViewById(com.lordara.video.search.R.id.focus_view);
        Field drawable = BaseFocusView.class.getDeclaredField("currentDrawable");
        drawable.setAccessible(true);
        Rect bounds = new Rect(((Drawable) drawable.get(focusView)).getBounds());
        int[] at = new int[2];
        focusView.getLocationInWindow(at);
        bounds.offset(at[0], at[1]);
        return bounds;
    }
}
