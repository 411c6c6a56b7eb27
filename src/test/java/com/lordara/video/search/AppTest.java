package com.lordara.video.search;

import com.lordara.base.nhttp.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import stub.backend.BackendServer;

/**
 * The one set-up of the tests that run the app: a TV box, the backend stand-in, the app prepared as
 * AppRun prepares it, and the run ended as the process would end. A test class extends it and drives
 * the app through {@link #app}, and reads or sets the stand-in through {@link #server}.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = AppDriver.TV, shadows = {ShadowScaledBitmap.class, ShadowKeyCodeNames.class})
public abstract class AppTest {

    protected final AppDriver app = new AppDriver();
    /** The backend stand-in of this JVM. */
    protected final BackendServer server = AppDriver.server();

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void prepareApp() throws Exception {
        AppDriver.prepare();
    }

    @After
    public void closeApp() throws Exception {
        app.close();
    }
}
