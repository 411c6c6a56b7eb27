package com.lordara.video.search.business.active;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ImageView;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.R;
import com.lordara.video.search.business.launcher.ModelSettings;
import com.lordara.video.search.business.link.LinkActivity;
import com.lordara.video.search.business.vip.Screens;
import com.lordara.video.search.data.WindowReq;
import com.lordara.video.search.data.WindowResp;
import com.lordara.video.search.data.bean.ActionLink;
import com.lordara.video.search.utils.SpHelper;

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
 * J30: the message window (MsgActivity, fed by the "window" reply; nothing in the tree starts it,
 * so the test requests the window and opens the screen with the extra it reads), the link page
 * and the model settings page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MsgActivityTest {
    private final Screens screens = new Screens();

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
        screens.destroy();
    }

    /** The window reply for the stored msg_version: the WindowResp, or null when there is none. */
    private List<Object> requestWindow() throws Exception {
        List<Object> out = new ArrayList<>();
        new WindowReq(SpHelper.getInstance().getInt("msg_version")).execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String tag, Object resp) {
                out.add(resp == null ? "none" : resp);
            }

            @Override
            public void onHttpError(String tag, int code, HttpError error) {
                out.add(code);
            }
        }, WindowResp.class);
        assertTrue(screens.until(() -> !out.isEmpty(), 5000));
        return out;
    }

    @Test
    public void windowShownOnceAndEnterGoesHome() throws Exception {
        RuntimeEnvironment.getApplication();
        Object reply = requestWindow().get(0);
        assertTrue(String.valueOf(reply), reply instanceof WindowResp);
        WindowResp window = (WindowResp) reply;
        MsgActivity msg = screens.open(new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class)
                .putExtra("msgObj", window));
        screens.settle(1500);
        assertFalse(msg.isFinishing());
        assertNotNull("window picture shown", ((ImageView) msg.findViewById(R.id.iv_msg)).getDrawable());
        assertEquals(window.version, SpHelper.getInstance().getInt("msg_version"));

        msg.findViewById(R.id.btn_msg_enter).performClick();
        screens.settle(100);
        assertTrue(msg.isFinishing());
        assertEquals("com.lordara.video.search.ACTION_HOME", screens.started.get(0).getAction());

        Object again = requestWindow().get(0);
        assertFalse("the shown version is not offered again", again instanceof WindowResp);
    }

    @Test
    public void windowWithoutPictureClosesAtOnce() throws Exception {
        RuntimeEnvironment.getApplication();
        int stored = SpHelper.getInstance().getInt("msg_version");
        WindowResp empty = new WindowResp();
        empty.version = 9;
        MsgActivity msg = screens.open(new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class)
                .putExtra("msgObj", empty));
        assertTrue(msg.isFinishing());
        assertEquals(stored, SpHelper.getInstance().getInt("msg_version"));
    }

    @Test
    public void linkPageShowsItsImage() throws Exception {
        ActionLink link = new ActionLink();
        link.url = TestBackend.start().getBaseUrl() + "/img/link/1.png";
        LinkActivity page = screens.open(new Intent(RuntimeEnvironment.getApplication(), LinkActivity.class)
                .putExtra("Link", link));
        screens.settle(1500);
        assertNotNull(((ImageView) page.findViewById(R.id.iv_link_img)).getDrawable());
    }

    @Test
    public void modelSettingsOpens() throws Exception {
        ModelSettings page = screens.open(new Intent(RuntimeEnvironment.getApplication(), ModelSettings.class));
        assertFalse(page.isFinishing());
        assertNotNull(page.getWindow().getDecorView().findViewById(android.R.id.content));
    }
}
