/*
 * Opens ScanCardActivity and checks that the QR view is shown and the result view hidden. It then
 * waits for at least one more "qrscancard" request than at the start. Finally it finishes the page
 * and checks that no further polls arrive over five seconds.
 */
package com.lordara.video.search.business.vip.online;

import static org.junit.Assert.*;

import android.view.View;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The card QR page (reached through its manifest entry) shows the code and polls it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCardActivityTest extends AppTest {

    @Test
    public void showsCardQrAndPollsIt() throws Exception {
        // The count is taken before opening so that requests from earlier activity are left out.
        int before = app.count("qrscancard");
        ScanCardActivity a = (ScanCardActivity) app.openLoaded(app.intent(ScanCardActivity.class), R.id.loading_bar);
        assertEquals(View.VISIBLE, a.findViewById(R.id.scan_card_qr).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.card_result_view).getVisibility());
        assertTrue(app.until(() -> app.count("qrscancard") > before, 5000));
        a.finish();
        // The count is taken again after finish(), since a poll already under way may still be
        // counted.
        int polls = app.count("qrscancard");
        app.settle(5000);
        assertEquals("polling stops with the page", polls, app.count("qrscancard"));
    }

}
