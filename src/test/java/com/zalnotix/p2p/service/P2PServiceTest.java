/*
 * Drives one download through the P2P path and checks its telemetry and its error. Start-up must
 * already have bound P2PService; the test then creates a p2p-only task for a file on the local
 * TestBackend, with P2P params. It listens on a loopback UDP socket named by the ReportTarget
 * property, pumping the main looper in 100 ms steps. It stops once it has both seen a datagram
 * whose header marks event 0x701 with aid 1 and collected an error from the task's listener, or
 * when 5 s have passed. It then checks that the start event names the file id and that exactly one
 * P2pError was reported.
 */
package com.zalnotix.p2p.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordara.base.crypto.Cipher;
import com.lordara.base.ndownload.DownloadListener;
import com.lordara.base.ndownload.FileDownloadManager;
import com.lordara.base.ndownload.FileDownloader;
import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.AppTest;
import com.zalnotix.p2p.P2PDownloader;
import com.zalnotix.p2p.P2PParams;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app binds P2PService at start-up; a download with P2P params goes through its AIDL to
 * the downloader (a stand-in with no engine, so the task fails) and UDPManager reports the task.
 */
public class P2PServiceTest extends AppTest {

    /**
     * Base URL of the TestBackend, started once for the whole class and shared by its tests.
     */
    private static String base;
    private DatagramSocket udp;

    @BeforeClass
    public static void backend() throws Exception {
        base = TestBackend.start().getBaseUrl();
    }

    @Before
    public void boot() throws Exception {
        // Port 0 takes any free loopback port; the 300 ms timeout keeps the loop below returning
        // to the looper often.
        udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        udp.setSoTimeout(300);
        System.setProperty("ReportTarget", "127.0.0.1:" + udp.getLocalPort());
    }

    @After
    public void end() {
        // Cleared so later tests do not report to this closed socket.
        System.clearProperty("ReportTarget");
        udp.close();
    }

    @Test
    public void p2pOnlyDownloadGoesThroughTheServiceAndIsReported() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        // Lets start-up work queued on the main thread run before isInit is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric reports no free space unless told (a host limit)
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(application.getCacheDir(), 100000, 100000, 100000);
        assertTrue("start-up bound P2PService", P2PDownloader.INSTANCE.isInit());

        P2PParams params = new P2PParams();
        params.fileId = "f-1001";
        params.trackIp = "tracker.video.example";
        params.trackPort = 7000;
        params.size = 1024;
        final List<String> errors = new ArrayList<>();
        // p2pOnly makes the P2P failure end the task, so exactly one onError is expected, with no
        // second attempt.
        FileDownloader task = FileDownloadManager.getOrCreateTask(base + "/files/update/app-2.0.apk", params).setP2pOnly(true);
        task.addListener(new DownloadListener() {
            @Override
            public void onStatusChanged(FileDownloader downloader, int status) {
            }

            @Override
            public void onFinished(FileDownloader downloader, File downloadedFile, boolean fromP2P, int statusCode) {
            }

            @Override
            public void onMessage(FileDownloader downloader, String message) {
            }

            @Override
            public void onError(FileDownloader downloader, String errMsg, Exception cause, boolean downloadedFile) {
                errors.add(String.valueOf(cause));
            }
        });

        String start = null;
        long end = System.currentTimeMillis() + 5000;
        byte[] buf = new byte[65536];
        // Ends when both the start datagram and an error have been seen, or after 5 s. Each
        // idleFor also advances Robolectric's clock by 100 ms.
        while ((start == null || errors.isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
            } catch (SocketTimeoutException e) {
                continue;
            }
            // The body length sits big-endian in bytes 3 and 4, and the body starts at byte 5, the
            // same layout EventReporterTest unpacks.
            String text = new String(buf, 5, ((buf[3] & 0xff) << 8) | (buf[4] & 0xff), StandardCharsets.UTF_8);
            String plain = Cipher.process(false, text);
            // Bytes 1 and 2 carry the event id, 0x07 and 0x01 for 0x701. Of those datagrams, only
            // one whose decoded body has aid 1 counts as the start report.
            if ((buf[1] & 0xff) == 0x07 && (buf[2] & 0xff) == 0x01 && plain.contains("\"aid\":1")) {
                start = plain;
            }
        }
        assertNotNull("P2P start telemetry (event 0x701, action 1)", start);
        assertTrue(start, start.contains("f-1001"));
        assertEquals("the stand-in engine fails the task; p2pOnly ends it there", 1, errors.size());
        assertTrue(errors.get(0), errors.get(0).contains("P2pError"));
    }
}
