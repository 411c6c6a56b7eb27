package com.lordara.video.search.business.vip;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;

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

/** J28: the sign page (manifest entry) asks for the day's sign and shows its result. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignActivityTest {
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
        server.setLoggedIn(null);
        screens.destroy();
    }

    private SignActivity open() throws Exception {
        SignActivity a = screens.open(new Intent(RuntimeEnvironment.getApplication(), SignActivity.class));
        View loading = a.findViewById(R.id.loading);
        assertTrue(screens.until(() -> loading.getVisibility() == View.GONE, 5000));
        return a;
    }

    @Test
    public void signedOutFailsAndRetries() throws Exception {
        SignActivity a = open();
        TextView button = a.findViewById(R.id.button);
        assertEquals(a.getString(R.string.vip_sign_failed), ((TextView) a.findViewById(R.id.msg)).getText().toString());
        assertEquals(a.getString(R.string.vip_sign_failed_btn), button.getText().toString());

        server.setLoggedIn("u-sign");
        button.performClick();
        View loading = a.findViewById(R.id.loading);
        assertTrue(screens.until(() -> loading.getVisibility() == View.GONE, 5000));
        // the stand-in has signing closed: the already-signed branch with the server's text
        assertEquals(a.getString(R.string.vip_sign_timeout_btn), button.getText().toString());
        assertEquals("签到暂未开放", ((TextView) a.findViewById(R.id.description)).getText().toString());
        button.performClick();
        assertTrue(a.isFinishing());
    }
}
