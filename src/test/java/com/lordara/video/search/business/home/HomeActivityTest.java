package com.lordara.video.search.business.home;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lordara.video.search.AppTest;

import org.junit.Test;

/** Old home: HomeActivity (reached through its manifest entry), its key pattern and exit. */
public class HomeActivityTest extends AppTest {

    @Test
    public void keyPattern34343434OpensTheLayoutPreview() throws Exception {
        server.setUpdate(61400, "6.14.00"); // this version: no update dialog over the sign-in
        app.open(app.intent(HomeActivity.class));
        app.settle(3000);
        assertTrue(app.top() instanceof HomeActivity);
        assertTrue(app.dialog() instanceof LoginDialog); // the not-signed-in user is asked to sign in first
        app.keys(300, KeyEvent.KEYCODE_BACK);
        assertNull(app.dialog());
        app.keys(100, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4,
                KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4);
        app.settle(2000);
        assertTrue(app.openedNames().toString(), app.top() instanceof LayoutPrevActivity);
        assertTrue(app.texts().toString().contains("精选")); // layoutprev
    }

    @Test
    public void backAsksBeforeLeavingTheOldHome() throws Exception {
        server.setUpdate(61400, "6.14.00");
        app.open(app.intent(HomeActivity.class));
        app.settle(3000);
        app.keys(300, KeyEvent.KEYCODE_BACK); // the sign-in dialog
        app.keys(300, KeyEvent.KEYCODE_BACK);
        assertTrue(app.dialog() instanceof ExitDialog);
        app.keys(300, KeyEvent.KEYCODE_DPAD_CENTER); // "退出" has the focus
        assertNull(app.top());
    }
}
