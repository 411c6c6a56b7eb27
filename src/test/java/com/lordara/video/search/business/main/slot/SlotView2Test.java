package com.lordara.video.search.business.main.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.KeyEvent;

import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;

import org.junit.Test;

import java.util.List;

/** J4 Open a home slot: OK on a slot runs its action (play, topic, history, common link). */
public class SlotView2Test extends AppTest {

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
        SlotView2 target = (SlotView2) AppDriver.find(app.top().getWindow().getDecorView(), view -> view instanceof SlotView2
                && ((SlotView2) view).getSlot() != null && actionType.equals(((SlotView2) view).getSlot().actionType)
                && view.getGlobalVisibleRect(new Rect()));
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
