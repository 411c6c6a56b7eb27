package com.lordara.video.search.business.vip;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;
import com.lordara.video.search.business.vip.buy.BuySuccessActivity;
import com.lordara.video.search.data.event.SkipTencentEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * J28: the dialog that sends the user to the Tencent video app after a Tencent activation. The
 * activation screens show it; here it is shown over a screen as they do.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkipTencentDialogTest {
    private final Screens screens = new Screens();
    private final List<SkipTencentEvent> events = new ArrayList<>();

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.bindAppServices();
        TestBackend.handKeyList();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        screens.destroy();
    }

    @Subscribe
    public void onSkip(SkipTencentEvent event) {
        events.add(event);
    }

    private Activity host() throws Exception {
        return screens.open(new Intent(RuntimeEnvironment.getApplication(), SignActivity.class));
    }

    @Test
    public void backTwiceCloses() throws Exception {
        SkipTencentDialog dialog = new SkipTencentDialog(host(), false);
        dialog.show();
        EventBus.getDefault().register(this);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        TextView hint = dialog.findViewById(R.id.tv_hint_msg);
        assertEquals(View.VISIBLE, hint.getVisibility());
        screens.settle(3500);
        assertEquals("the hint goes after 3 s", View.GONE, hint.getVisibility());
        dialog.onBackPressed();
        dialog.onBackPressed();
        screens.settle(100);
        assertFalse(dialog.isShowing());
        assertEquals(1, events.size());
        assertFalse("not launched", events.get(0).isSkip);
    }

    @Test
    public void withoutTheAppItsFetchFailsAndMayBeRetried() throws Exception {
        SkipTencentDialog dialog = new SkipTencentDialog(host(), true);
        dialog.show();
        TextView button = dialog.findViewById(R.id.bt_skip_tencent);
        button.performClick();
        assertTrue(screens.until(() -> button.getText().toString().equals("下载失败，点击重试"), 5000));
        assertTrue(dialog.isShowing());
        assertTrue("may retry", button.isClickable());
    }
}
