/*
 * Drives the sign page through the shared app driver. Opened signed out, it shows the failure
 * message and the retry label. After the server marks a user signed in, a button click retries,
 * and the test waits for the loading view to hide. It then checks the already-signed label and the
 * text from the server, and a last click finishes the page.
 */
package com.lordara.video.search.business.vip;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The sign page (manifest entry) asks for the day's sign and shows its result. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignActivityTest extends AppTest {

    private SignActivity open() throws Exception {
        SignActivity a = (SignActivity) app.openLoaded(app.intent(SignActivity.class), R.id.loading);
        return a;
    }

    @Test
    public void signedOutFailsAndRetries() throws Exception {
        SignActivity a = open();
        TextView button = a.findViewById(R.id.button);
        assertEquals(a.getString(R.string.vip_sign_failed), ((TextView) a.findViewById(R.id.msg)).getText().toString());
        assertEquals(a.getString(R.string.vip_sign_failed_btn), button.getText().toString());

        // The sign-in is set on the server before the click, so the retry that the click sends
        // runs signed in.
        server.setLoggedIn("u-sign");
        button.performClick();
        // The loading view is fetched once and read inside the wait, so the wait ends as soon as
        // this view is hidden.
        View loading = a.findViewById(R.id.loading);
        assertTrue(app.until(() -> loading.getVisibility() == View.GONE, 5000));
        // the stand-in has signing closed: the already-signed branch with the server's text
        assertEquals(a.getString(R.string.vip_sign_timeout_btn), button.getText().toString());
        assertEquals("签到暂未开放", ((TextView) a.findViewById(R.id.description)).getText().toString());
        button.performClick();
        assertTrue(a.isFinishing());
    }
}
