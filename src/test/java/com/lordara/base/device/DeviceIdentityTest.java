package com.lordara.base.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lordara.base.app.DeviceUuid;
import com.lordara.base.codec.CryptoUtil;
import com.lordara.base.codec.TextCodec;
import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.AppTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.backend.BackendServer;

/**
 * Device identity and codecs: the box identity that every request carries, the id it keeps
 * across runs, and the text codec of the push frames.
 */
public class DeviceIdentityTest extends AppTest {

    private static BackendServer backend;
    private Application application;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.start();
    }

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
    }

    /** The launcher's requests carry the box identity, whose uuid is the id the app keeps on the box. */
    @Test
    public void requestsCarryTheKeptDeviceId() throws Exception {
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup();
        String uuid = DeviceUuid.getUuid(application);
        for (int i = 0; i < 100 && !backend.getDevices().contains(uuid); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(uuid.matches("[0-9a-f]{32}"));
        assertTrue(backend.getDevices() + " lacks " + uuid, backend.getDevices().contains(uuid));
        assertEquals(uuid, DeviceIdUtils.getUuid(application));
    }

    /** The id survives the loss of its file (kept in preferences too); only losing both makes a new one. */
    @Test
    public void deviceIdOutlivesItsFile() throws Exception {
        String uuid = DeviceUuid.getUuid(application);
        File file = new File(application.getFilesDir(), "uuid.txt");
        assertTrue(file.delete());
        assertEquals(uuid, DeviceUuid.getUuid(application));
        assertTrue(file.exists());

        assertTrue(file.delete());
        // the app's own store of that preferences file (held process-wide, as on the box)
        AppUtils.getSpManager(application).getStore(application, "app", Context.MODE_MULTI_PROCESS, false).putString("id", "");
        String fresh = DeviceUuid.getUuid(application);
        assertNotEquals(uuid, fresh);
        assertTrue(fresh.matches("[0-9a-f]{32}"));
    }

    /** A push frame body (cipher then Base64) reads back to the same text the other way round. */
    @Test
    public void pushTextCodecRoundTrip() {
        String json = "{\"uuid\":\"abc\",\"n\":\"\u4e2d\u6587\"}";
        String sent = new TextCodec.Builder(json, CryptoUtil.CryptoKey.forMode(3))
                .cipher(true).base64(true).build().asString();
        assertTrue(sent.matches("[A-Za-z0-9+/=]+"));
        assertNotEquals(json, sent);
        String read = new TextCodec.Builder(sent, CryptoUtil.CryptoKey.forMode(3))
                .base64(false).cipher(false).build().asString();
        assertEquals(json, read);
    }

    /** Downloads are checked by file MD5, in either letter case; a missing file matches nothing. */
    @Test
    public void fileMd5Check() throws Exception {
        File f = new File(application.getCacheDir(), "md5.bin");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[3000]);
        }
        String md5 = Md5Utils.md5File(f);
        assertEquals(Md5Utils.md5Bytes(new byte[3000]), md5);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5String("abc"));
        assertTrue(Md5Utils.verifyMd5(f.getPath(), md5.toUpperCase()));
        assertTrue(!Md5Utils.verifyMd5(new File(application.getCacheDir(), "none").getPath(), md5));
    }
}
