package com.lordara.video.search.business.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.utils.SpHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Pop-ups: after the version check finds no update, the home shows the pop-up ads (popdialog). */
public class PopAdDialogTest extends AppTest {

    @After
    public void offerTheUpdateAgain() throws Exception {
        TestBackend.start().setUpdate(61500, "6.15.00");
    }

    @Test
    public void laterStartShowsThePopUpAndOkFollowsIt() throws Exception {
        TestBackend.start().setUpdate(61400, "6.14.00"); // this version: no update
        RuntimeEnvironment.getApplication();
        SpHelper.getInstance().putBoolean("OldUser", true); // the version check runs from the second start on
        app.launchHome();
        for (int i = 0; i < 80 && !(app.dialog() instanceof PopAdDialog); i++) {
            app.settle(500);
        }
        assertTrue(String.valueOf(app.dialog()), app.dialog() instanceof PopAdDialog);
        app.keys(1500, KeyEvent.KEYCODE_DPAD_CENTER);
        List<String> opened = app.openedNames(); // the stand-in's first pop-up links to a video's detail
        assertEquals("[SplashIntentActivity, DetailActivity]", opened.subList(opened.size() - 2, opened.size()).toString());
    }
}
