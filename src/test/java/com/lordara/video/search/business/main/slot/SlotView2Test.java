package com.lordara.video.search.business.main.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** J4 Open a home slot: OK on a slot runs its action (play, topic, history, common link). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = AppDriver.TV, shadows = {ShadowScaledBitmap.class, ShadowKeyCodeNames.class})
public class SlotView2Test {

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
    public void okOnASlotRunsItsAction() throws Exception {
        app.launchHome();
        app.settle(1500);
        // no source app is installed: playing goes through downloading one
        assertEquals("SkipActivity", open("multisrc"));
        assertEquals("SubjectActivity", open("subject"));
        assertEquals("HistoryActivity", open("history"));
    }

    /** Focuses the first slot on screen with this action, presses OK and returns what it opened. */
    private String open(String actionType) throws Exception {
        SlotView2 target = null;
        for (View view : MainActivityTest.find(app.top().getWindow().getDecorView(), SlotView2.class)) {
            SlotView2 slot = (SlotView2) view;
            if (target == null && slot.getSlot() != null && actionType.equals(slot.getSlot().actionType)
                    && slot.getGlobalVisibleRect(new Rect())) {
                target = slot;
            }
        }
        assertNotNull(actionType, target);
        assertTrue(target.requestFocus());
        int before = app.opened.size();
        app.keys(1500, KeyEvent.KEYCODE_DPAD_CENTER);
        List<String> opened = app.openedNames();
        assertEquals(opened.toString(), before + 1, opened.size());
        app.top().finish();
        app.settle(500);
        return opened.get(opened.size() - 1);
    }
}
