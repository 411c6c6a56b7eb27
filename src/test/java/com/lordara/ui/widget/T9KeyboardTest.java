package com.lordara.ui.widget;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordara.ui.widget.recycle.FocusRecyclerView;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.business.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The T9 keyboard, its hover keys and the results grid (FocusRecyclerView), through the search
 * screen that uses them, on a 1920x1080 TV screen driven by the D-pad.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class T9KeyboardTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // SDK 26+ lays its own translucent highlight over a focused view that has no focused
        // look; the TV boxes this app was made for have none, and the keys draw their own
        java.lang.reflect.Field highlight = View.class.getDeclaredField("sUseDefaultFocusHighlight");
        highlight.setAccessible(true);
        highlight.setBoolean(null, false);
        app.open(app.intent(SearchActivity.class));
        app.settle(2000);
    }

    @After
    public void tearDown() throws Exception {
        java.lang.reflect.Field highlight = View.class.getDeclaredField("sUseDefaultFocusHighlight");
        highlight.setAccessible(true);
        highlight.setBoolean(null, true);
    }

    /** A main key opens its letters, a letter is typed and searched, and focus walks into the results grid row by row. */
    @Test
    public void typeALetterAndWalkIntoTheResults() throws Exception {
        assertEquals("hv_01", app.focusId());
        app.keys(400, KEYCODE_DPAD_DOWN);
        assertEquals("hv_04", app.focusId());
        app.keys(400, KEYCODE_DPAD_CENTER);
        assertEquals("hv_middle", app.focusId());
        assertEquals("H", text(R.id.tx_middle));
        // the letter panel lies on a blurred copy of the screen behind it: 380x600 px at 0.3
        Bitmap behind = ((BitmapDrawable) app.top().findViewById(R.id.tll_click).getBackground()).getBitmap();
        assertEquals(114, behind.getWidth());
        assertEquals(180, behind.getHeight());
        app.keys(400, KEYCODE_DPAD_CENTER);
        assertEquals("hv_04", app.focusId());
        assertEquals("H", text(R.id.tx_latter));
        app.settle(2000);

        FocusRecyclerView results = results();
        assertTrue(results.isShown());
        assertTrue(results.getChildCount() > 4);
        app.keys(400, KEYCODE_DPAD_RIGHT);
        app.keys(400, KEYCODE_DPAD_RIGHT);
        assertEquals("hv_06", app.focusId());
        app.keys(400, KEYCODE_DPAD_RIGHT);
        assertEquals(0, positionOfFocus(results));
        app.keys(400, KEYCODE_DPAD_RIGHT);
        assertEquals(1, positionOfFocus(results));
        app.keys(400, KEYCODE_DPAD_DOWN);
        assertEquals(5, positionOfFocus(results));
    }

    /** Back closes an open letter panel and gives focus back to its key; delete and clear edit the text. */
    @Test
    public void backDeleteAndClear() throws Exception {
        String hint = text(R.id.tx_latter);
        app.keys(400, KEYCODE_DPAD_RIGHT);
        app.keys(400, KEYCODE_DPAD_CENTER);
        assertEquals("B", text(R.id.tx_middle));
        app.keys(400, KEYCODE_BACK);
        assertEquals("hv_02", app.focusId());
        assertEquals(SearchActivity.class, app.top().getClass());
        assertTrue(!app.top().isFinishing());
        assertEquals(hint, text(R.id.tx_latter));

        app.keys(400, KEYCODE_DPAD_CENTER);
        app.keys(400, KEYCODE_DPAD_CENTER);
        app.keys(400, KEYCODE_DPAD_CENTER);
        app.keys(400, KEYCODE_DPAD_CENTER);
        assertEquals("BB", text(R.id.tx_latter));
        app.keys(400, KEYCODE_DPAD_DOWN);
        app.keys(400, KEYCODE_DPAD_DOWN);
        app.keys(400, KEYCODE_DPAD_DOWN);
        assertEquals("hv_del", app.focusId());
        app.keys(400, KEYCODE_DPAD_CENTER);
        assertEquals("B", text(R.id.tx_latter));
        app.keys(400, KEYCODE_DPAD_CENTER);
        assertEquals(hint, text(R.id.tx_latter));
    }

    /** The focused key is drawn in the opaque hover colour over its shadow; an idle key in the idle colour. */
    @Test
    public void focusedKeyIsDrawnHovered() {
        View focused = app.top().findViewById(R.id.hv_01);
        View idle = app.top().findViewById(R.id.hv_02);
        assertTrue(focused.isFocused());
        Bitmap on = draw(focused);
        Bitmap off = draw(idle);
        assertEquals(0xFF31A8E6, on.getPixel(10, 10));
        assertEquals(0x26FFFFFF, off.getPixel(10, 10));
        // the shadow strip under the key is painted only under the focused key
        int y = on.getHeight() - 3;
        assertNotEquals(0, on.getPixel(on.getWidth() / 2, y) >>> 24);
        assertEquals(0, off.getPixel(off.getWidth() / 2, y) >>> 24);
    }

    private static Bitmap draw(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private String text(int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }

    private FocusRecyclerView results() {
        ViewGroup container = app.top().findViewById(R.id.search_container);
        return (FocusRecyclerView) container.getChildAt(0);
    }

    private int positionOfFocus(FocusRecyclerView list) {
        View f = app.focus();
        while (f != null && f.getParent() != list) {
            f = f.getParent() instanceof View ? (View) f.getParent() : null;
        }
        return f == null ? -1 : list.getChildAdapterPosition(f);
    }
}
