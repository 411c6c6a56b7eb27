package com.lordara.video.search.business.main.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.business.main.dialog.ConfirmDialog;
import com.lordara.video.search.business.main.dialog.LoginDialog;
import com.lordara.video.search.data.bean.Slot;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Predicate;

/** Open a home slot: OK on a slot runs its action (play, topic, history, common link). */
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

    /** The tab 我的: each kind of tile runs its own path (a tab of the personal centre, an app's install, a play, a channel). */
    @Test
    public void theTilesOfThePersonalTabRunTheirPaths() throws Exception {
        app.launchHome();
        app.settle(1500);
        app.keys(300, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        app.settle(1500);
        assertEquals(2, open(s -> s.record != null && "我的收藏".equals(s.record.title)).getIntExtra("position", -1));
        assertEquals(3, open(s -> s.record != null && "专题收藏".equals(s.record.title)).getIntExtra("position", -1));
        // tiles that act themselves: nothing watched yet (the history tab), fast mode, the sign-in, an app's download
        assertEquals(1, open(s -> "lastplay".equals(s.slotType)).getIntExtra("position", -1));
        ok(s -> "toggle".equals(s.slotType));
        assertTrue(String.valueOf(app.dialog()), app.dialog() instanceof ConfirmDialog);
        app.dialog().dismiss();
        ok(s -> "hongbao".equals(s.slotType));
        assertTrue(String.valueOf(app.dialog()), app.dialog() instanceof LoginDialog);
        app.dialog().dismiss();
        ok(s -> "app".equals(s.slotType));
        assertTrue(TestBackend.start().getRequestLog().stream().anyMatch(r -> r.startsWith("GET files/app/com.youku.tv.c-")));
        // a channel's link carries the id and typeid SplashIntentActivity reads: the kids' one (4) opens the kids' screen
        Intent channel = open(s -> s.pure != null && "少儿".equals(s.pure.title));
        assertTrue(channel.getComponent().getClassName().endsWith("SubclassChildActivity"));
        assertEquals(4, channel.getIntExtra("TypeId", 0));
        assertTrue(open(s -> "pure".equals(s.slotType) && s.appInfo != null).getComponent().getClassName().endsWith("CommInstallActivity"));
        app.keys(300, KeyEvent.KEYCODE_BACK); // it installed the app and started it: BACK leaves that app
        assertTrue(open(s -> "detail".equals(s.actionType)).getComponent().getClassName().endsWith("SkipActivity"));
        // its install asks over home (a system alert window) whether to play: BACK, once its 2 s guard has passed
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.startsWith("安装完成")));
        app.run(2000);
        app.keys(300, KeyEvent.KEYCODE_BACK);
        // the detail tile's download installed the app the news tile plays with: gone again, news goes the same way
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.qqlivetv.open");
        assertTrue(open(s -> "news".equals(s.actionType)).getComponent().getClassName().endsWith("SkipActivity"));
    }

    /** Focuses the first slot on screen with this action, presses OK and returns what it opened. */
    private String open(String actionType) throws Exception {
        return open(s -> actionType.equals(s.actionType)).getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Focuses the first matching slot on screen (going DOWN to it) and presses OK. */
    private void ok(Predicate<Slot> match) throws Exception {
        SlotView2 target = null;
        for (int down = 0; target == null && down < 8; down++) {
            target = (SlotView2) AppDriver.find(app.top().getWindow().getDecorView(), view -> view instanceof SlotView2
                    && ((SlotView2) view).getSlot() != null && match.test(((SlotView2) view).getSlot())
                    && view.getGlobalVisibleRect(new Rect()));
            if (target == null) {
                app.keys(500, KeyEvent.KEYCODE_DPAD_DOWN);
            }
        }
        assertNotNull(target);
        assertTrue(target.requestFocus());
        app.keys(1500, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** OK on the first matching slot; returns the last activity it opened (closed again, unless it closed itself). */
    private Intent open(Predicate<Slot> match) throws Exception {
        int before = app.opened.size();
        Activity home = app.top();
        ok(match);
        List<Intent> opened = app.opened;
        assertTrue(app.openedNames().toString(), opened.size() > before);
        if (app.top() != home) {
            app.top().finish();
            app.settle(500);
        }
        return opened.get(opened.size() - 1);
    }
}
