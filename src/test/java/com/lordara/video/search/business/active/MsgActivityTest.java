/*
 * Drives the message window screen, the link page and the model settings page against the test
 * backend. requestWindow sends a WindowReq with the stored msg_version and waits until one reply
 * lands. The first test uses that reply to open MsgActivity and checks that showing it stores the
 * window's version, so a second request no longer returns a WindowResp. It also checks that the
 * enter button finishes the screen and opens the home action. The other tests open each screen
 * with the extra it reads and check one visible result.
 */
package com.lordara.video.search.business.active;

import static org.junit.Assert.*;

import android.widget.ImageView;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.business.launcher.ModelSettings;
import com.lordara.video.search.business.link.LinkActivity;
import com.lordara.video.search.data.WindowReq;
import com.lordara.video.search.data.WindowResp;
import com.lordara.video.search.data.bean.ActionLink;
import com.lordara.video.search.utils.SpHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The message window (MsgActivity, fed by the "window" reply; nothing in the tree starts it,
 * so the test requests the window and opens the screen with the extra it reads), the link page
 * and the model settings page.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MsgActivityTest extends AppTest {

    /** The window reply for the stored msg_version: the WindowResp, or null when there is none. */
    private List<Object> requestWindow() throws Exception {
        // Filled from the HTTP callbacks with one of three things: a WindowResp, the string "none"
        // for a null body, or the error code as an Integer. Callers tell the cases apart by type.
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
        // Fails the test if no callback arrives within 5 s; once this passes, get(0) is the first
        // reply.
        assertTrue(app.until(() -> !out.isEmpty(), 5000));
        return out;
    }

    @Test
    public void windowShownOnceAndEnterGoesHome() throws Exception {
        RuntimeEnvironment.getApplication();
        Object reply = requestWindow().get(0);
        assertTrue(String.valueOf(reply), reply instanceof WindowResp);
        WindowResp window = (WindowResp) reply;
        MsgActivity msg = (MsgActivity) app.open(app.intent(MsgActivity.class)
                .putExtra("msgObj", window));
        assertTrue("window picture shown", app.until(() -> ((ImageView) msg.findViewById(R.id.iv_msg)).getDrawable() != null, 5000));
        assertFalse(msg.isFinishing());
        // By the time the picture is shown, msg_version already equals the window's version, and
        // that stored value is what the request at the end sends.
        assertEquals(window.version, SpHelper.getInstance().getInt("msg_version"));

        msg.findViewById(R.id.btn_msg_enter).performClick();
        app.settle(100);
        assertTrue(msg.isFinishing());
        // The intent started by the enter button is expected at index 1 of app.opened, after the
        // one that opened MsgActivity.
        assertEquals("com.lordara.video.search.ACTION_HOME", app.opened.get(1).getAction());

        Object again = requestWindow().get(0);
        // With msg_version now equal to the shown window's version, the reply is "none" or an
        // error code rather than a WindowResp.
        assertFalse("the shown version is not offered again", again instanceof WindowResp);
    }

    @Test
    public void windowWithoutPictureClosesAtOnce() throws Exception {
        RuntimeEnvironment.getApplication();
        int stored = SpHelper.getInstance().getInt("msg_version");
        WindowResp empty = new WindowResp();
        empty.version = 9;
        // A WindowResp with only a version set carries no picture. The next line checks that
        // msg_version kept its earlier value, so a window that is never shown is not recorded as
        // seen.
        assertNull(app.open(app.intent(MsgActivity.class).putExtra("msgObj", empty))); // finished in onCreate: never shown
        assertEquals(stored, SpHelper.getInstance().getInt("msg_version"));
    }

    @Test
    public void linkPageShowsItsImage() throws Exception {
        ActionLink link = new ActionLink();
        // The image URL is built from the running backend's base URL, so the page loads it from
        // the test server.
        link.url = TestBackend.start().getBaseUrl() + "/img/link/1.png";
        LinkActivity page = (LinkActivity) app.open(app.intent(LinkActivity.class)
                .putExtra("Link", link));
        // Gives the image load 1.5 s before the drawable is checked.
        app.settle(1500);
        assertNotNull(((ImageView) page.findViewById(R.id.iv_link_img)).getDrawable());
    }

    @Test
    public void modelSettingsOpens() throws Exception {
        ModelSettings page = (ModelSettings) app.open(app.intent(ModelSettings.class));
        assertFalse(page.isFinishing());
        assertNotNull(page.getWindow().getDecorView().findViewById(android.R.id.content));
    }
}
