/*
 * Shows SkipTencentDialog over an opened SignActivity and checks two paths. With launch off, back
 * must be pressed twice while the hint is up, and closing posts exactly one SkipTencentEvent whose
 * isSkip is false. With launch on, the button's fetch fails and the button stays clickable for a
 * retry. The test registers itself on the default EventBus to collect those events in a list, and
 * unregisters after each test.
 */
package com.lordara.video.search.business.vip;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.data.event.SkipTencentEvent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * The dialog that sends the user to the Tencent video app after a Tencent activation. The
 * activation screens show it; here it is shown over a screen as they do.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkipTencentDialogTest extends AppTest {
    /**
     * Filled by onSkip on the bus; JUnit makes a new instance per test, so each test starts with
     * an empty list.
     */
    private final List<SkipTencentEvent> events = new ArrayList<>();

    @After
    public void tearDown() {
        // The default bus is process wide, so a registration made in a test must be dropped before
        // the next test runs.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSkip(SkipTencentEvent event) {
        events.add(event);
    }

    private Activity host() throws Exception {
        return app.open(app.intent(SignActivity.class));
    }

    @Test
    public void backTwiceCloses() throws Exception {
        SkipTencentDialog dialog = new SkipTencentDialog(host(), false);
        dialog.show();
        // Registering after show() means only events posted from here on are counted.
        EventBus.getDefault().register(this);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        TextView hint = dialog.findViewById(R.id.tv_hint_msg);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // 3500 ms outlasts the 3 s the hint stays, so the hint is hidden again and the next press
        // counts as a first press. That is why two presses follow before the dialog closes.
        app.settle(3500);
        assertEquals("the hint goes after 3 s", View.GONE, hint.getVisibility());
        dialog.onBackPressed();
        dialog.onBackPressed();
        app.settle(100);
        assertFalse(dialog.isShowing());
        assertEquals(1, events.size());
        // The single event must report that nothing was launched, since closing by back skips the
        // launch.
        assertFalse("not launched", events.get(0).isSkip);
    }

    @Test
    public void withoutTheAppItsFetchFailsAndMayBeRetried() throws Exception {
        SkipTencentDialog dialog = new SkipTencentDialog(host(), true);
        dialog.show();
        TextView button = dialog.findViewById(R.id.bt_skip_tencent);
        button.performClick();
        assertTrue(app.until(() -> button.getText().toString().equals("下载失败，点击重试"), 5000));
        assertTrue(dialog.isShowing());
        assertTrue("may retry", button.isClickable());
    }
}
