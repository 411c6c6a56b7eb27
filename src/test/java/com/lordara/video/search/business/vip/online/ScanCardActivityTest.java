package com.lordara.video.search.business.vip.online;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;
import com.lordara.video.search.business.vip.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import stub.backend.BackendServer;

/** J28: the card QR page (reached through its manifest entry) shows the code and polls it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCardActivityTest {
    private static BackendServer server;
    private final Screens screens = new Screens();

    @BeforeClass
    public static void backend() throws Exception {
        server = TestBackend.start();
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

    @Test
    public void showsCardQrAndPollsIt() throws Exception {
        int before = Screens.count(server, "qrscancard");
        ScanCardActivity a = screens.open(new Intent(RuntimeEnvironment.getApplication(), ScanCardActivity.class));
        View loading = a.findViewById(R.id.loading_bar);
        assertTrue(screens.until(() -> loading.getVisibility() == View.GONE, 5000));
        assertEquals(View.VISIBLE, a.findViewById(R.id.scan_card_qr).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.card_result_view).getVisibility());
        assertTrue(screens.until(() -> Screens.count(server, "qrscancard") > before, 5000));
        screens.destroy();
        int polls = Screens.count(server, "qrscancard");
        screens.settle(5000);
        assertEquals("polling stops with the page", polls, Screens.count(server, "qrscancard"));
    }

}
