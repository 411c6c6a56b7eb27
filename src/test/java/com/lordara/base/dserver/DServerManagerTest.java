/*
 * Runs Robolectric tests of the local file server over loopback port 8989. Each test calls init
 * and then start on the DServerManager singleton, sends plain HTTP requests built by open, and
 * reads replies with body. tearDown stops the server so the next test can bind the port. The first
 * test checks the identity reply and a version list fed through VDRespManager; the second checks
 * that stop releases the port and the receiver, and that init and start work again.
 */
package com.lordara.base.dserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordara.base.version.vdserver.VDRespManager;
import com.lordara.base.version.vdserver.VDResult;
import com.lordara.video.search.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The local file server: nothing in the tree starts it, so it is run through its own API
 * (init, start, stop) and asked over loopback, as a client on the box would ask it.
 */
public class DServerManagerTest extends AppTest {

    @After
    public void tearDown() {
        // The server is a process-wide singleton, so without this stop a test that fails midway
        // would leave port 8989 held by its run.
        DServerManager.INSTANCE.stop();
    }

    /** The root and any unknown path answer the box identity; "/version" the broadcast version list. */
    @Test
    public void servesIdentityAndVersionList() throws Exception {
        DServerManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        DServerManager.INSTANCE.start();
        assertTrue(DServerManager.INSTANCE.isAlive());

        HttpURLConnection root = open("/");
        assertEquals(200, root.getResponseCode());
        assertEquals("*", root.getHeaderField("Access-Control-Allow-Origin"));
        JsonObject identity = JsonParser.parseString(body(root)).getAsJsonObject();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), identity.get("packageName").getAsString());
        assertTrue(identity.has("versionCode"));
        // An unknown path must return exactly the root's JSON object; comparing the parsed objects
        // means key order and spacing do not matter.
        assertEquals(identity, JsonParser.parseString(body(open("/no/such/path"))).getAsJsonObject());

        VDRespManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        VDResult.VDInfo info = new VDResult.VDInfo();
        info.packageName = "com.example.box";
        info.versionCode = 7;
        info.status = "downloading";
        VDRespManager.INSTANCE.add(info);
        // Idling the main looper runs whatever was queued on the main thread, so any work that add
        // posted there is done before /version is asked.
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject version = JsonParser.parseString(body(open("/version"))).getAsJsonObject();
        JsonObject entry = version.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("com.example.box", entry.get("packageName").getAsString());
        assertEquals(7, entry.get("versionCode").getAsInt());
        assertEquals("downloading", entry.get("status").getAsString());
    }

    /** stop frees the port and the version receiver; the server can be set up and started again. */
    @Test
    public void stopReleasesAndRestarts() throws Exception {
        DServerManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        DServerManager.INSTANCE.start();
        DServerManager.INSTANCE.stop();
        assertFalse(DServerManager.INSTANCE.isAlive());
        // After stop, no registered receiver may still filter ACTION_VD_LIST.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().noneMatch(
                w -> w.getIntentFilter().hasAction(VDRespManager.ACTION_VD_LIST)));
        // A refused connection shows up as an IOException from getResponseCode; any answer at all
        // reaches the AssertionError and fails the test.
        try {
            open("/").getResponseCode();
            throw new AssertionError("server still answers after stop");
        } catch (IOException expected) {
            // connection refused
        }

        // A restart repeats init before start, the same order as a first run.
        DServerManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        DServerManager.INSTANCE.start();
        assertEquals(200, open("/").getResponseCode());
    }

    private static HttpURLConnection open(String path) throws IOException {
        // Short timeouts keep a hung server from stalling the test: 3000 ms to connect and 5000 ms
        // per read.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8989" + path).openConnection();
        c.setConnectTimeout(3000);
        c.setReadTimeout(5000);
        return c;
    }

    private static String body(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4096-byte chunks until read stops returning a positive count, then decodes
            // the whole body as UTF-8 at once, so a multibyte character split across two chunks
            // still decodes correctly.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
