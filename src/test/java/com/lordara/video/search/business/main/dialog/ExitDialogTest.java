/*
 * The tests drive BACK presses on a freshly launched home and check when ExitDialog appears, which
 * button has the focus, and what leaving or staying does. The first test clears the stored exit
 * time before it confirms, so the later check can only pass on a time written by this exit. The
 * second test first stays through the dialog, then turns the dialog off through the
 * if_show_exit_window setting and checks the toast and the double-BACK exit.
 */
package com.lordara.video.search.business.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.utils.SpHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Exit: BACK on home opens ExitDialog (or needs a second BACK), and leaving saves the exit time. */
public class ExitDialogTest extends AppTest {

    @Test
    public void backFromTheDefaultTabAsksAndExitLeavesSavingTheTime() throws Exception {
        Activity home = app.launchHome();
        app.settle(1500);
        app.keys(500, KeyEvent.KEYCODE_BACK); // focus goes from the page to its tab
        assertNull(app.dialog());
        app.keys(500, KeyEvent.KEYCODE_BACK);
        assertTrue(app.dialog() instanceof ExitDialog);
        assertEquals(R.id.btn_exit, app.focus().getId());

        // Set to 0 before `before` is read, so a time left over from an earlier run cannot pass
        // the check below.
        SpHelper.getInstance().putLong("ExitTime", 0);
        long before = System.currentTimeMillis();
        app.keys(500, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(home.isFinishing());
        assertTrue(SpHelper.getInstance().getLong("ExitTime") >= before);
    }

    @Test
    public void stayKeepsHomeAndWithoutTheDialogTwoBacksLeave() throws Exception {
        Activity home = app.launchHome();
        app.settle(1500);
        // BACK moves focus to the tab, BACK opens the dialog, and RIGHT moves the focus from 退出 to
        // the stay button before OK.
        app.keys(500, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER); // "再转转"
        assertNull(app.dialog());
        assertFalse(home.isFinishing());

        SpHelper.getInstance().putString("if_show_exit_window", "false");
        // With the dialog off, the first BACK only shows a toast; only a second BACK finishes
        // home.
        app.keys(300, KeyEvent.KEYCODE_BACK);
        assertNull(app.dialog());
        assertEquals("再按一次返回键可退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        app.keys(300, KeyEvent.KEYCODE_BACK);
        assertTrue(home.isFinishing());
    }
}
