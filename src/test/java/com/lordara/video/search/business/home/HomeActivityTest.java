package com.lordara.video.search.business.home;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.AppDriver;
import com.lordara.video.search.ShadowKeyCodeNames;
import com.lordara.video.search.ShadowScaledBitmap;
import com.lordara.video.search.business.main.MainActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** J8 Old home: HomeActivity (reached through its manifest entry), its key pattern and exit. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = AppDriver.TV, shadows = {ShadowScaledBitmap.class, ShadowKeyCodeNames.class})
public class HomeActivityTest {

    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void setUp() throws Exception {
        AppDriver.prepare();
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    @Test
    public void keyPattern34343434OpensTheLayoutPreview() throws Exception {
        app.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        app.settle(3000);
        assertTrue(app.top() instanceof HomeActivity);
        assertTrue(app.dialog() instanceof LoginDialog); // the not-signed-in user is asked to sign in first
        app.keys(300, KeyEvent.KEYCODE_BACK);
        assertNull(app.dialog());
        app.keys(100, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4,
                KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4);
        app.settle(2000);
        assertTrue(app.openedNames().toString(), app.top() instanceof LayoutPrevActivity);
        assertTrue(MainActivityTest.texts(app.top().getWindow().getDecorView()).toString().contains("精选")); // layoutprev
    }

    @Test
    public void backAsksBeforeLeavingTheOldHome() throws Exception {
        app.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        app.settle(3000);
        app.keys(300, KeyEvent.KEYCODE_BACK); // the sign-in dialog
        app.keys(300, KeyEvent.KEYCODE_BACK);
        assertTrue(app.dialog() instanceof ExitDialog);
        app.keys(300, KeyEvent.KEYCODE_DPAD_CENTER); // "退出" has the focus
        assertNull(app.top());
    }
}
