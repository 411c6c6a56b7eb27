package com.lordara.video.search.business.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.AppDriver;
import com.lordara.video.search.ShadowKeyCodeNames;
import com.lordara.video.search.ShadowScaledBitmap;
import com.lordara.video.search.utils.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** J6 Pop-ups: after the version check finds no update, the home shows the pop-up ads (popdialog). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = AppDriver.TV, shadows = {ShadowScaledBitmap.class, ShadowKeyCodeNames.class})
public class PopAdDialogTest {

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
    public void offerTheUpdateAgain() throws Exception {
        app.close();
        TestBackend.start().setUpdate(61500, "6.15.00");
    }

    @Test
    public void laterStartShowsThePopUpAndOkFollowsIt() throws Exception {
        TestBackend.start().setUpdate(61400, "6.14.00"); // this version: no update
        RuntimeEnvironment.getApplication();
        SpHelper.getInstance().putBoolean2("OldUser", true); // the version check runs from the second start on
        app.launchHome();
        for (int i = 0; i < 80 && !(app.dialog() instanceof PopAdDialog); i++) {
            app.settle(500);
        }
        assertTrue(String.valueOf(app.dialog()), app.dialog() instanceof PopAdDialog);
        app.keys(1500, KeyEvent.KEYCODE_DPAD_CENTER);
        List<String> opened = app.openedNames(); // the stand-in's first pop-up links to a topic
        assertEquals("[SplashIntentActivity, SubjectActivity]", opened.subList(opened.size() - 2, opened.size()).toString());
    }
}
