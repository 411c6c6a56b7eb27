/*
 * Checks the play-time flow. ServiceLauncher.startPlayTimeService queues a PlayTimeService start,
 * and the test runs that service by hand. The looper clock is then advanced until the service's
 * check clears the stored play data and sends a UDP report. The test decodes that report from the
 * socket that ReportTarget points at. The second test calls PlayTimeReporter.report directly with
 * a start time in the future, so stored play data is dropped when no valid duration exists. Setup
 * drains start-up services so the next started service is the one under test.
 */
package com.lordara.video.search.service.playtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.lordara.base.crypto.Cipher;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.service.ServiceLauncher;
import com.lordara.video.search.utils.SpHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** PlayTimeService times the play in the source app; PlayTimeReporter sends it once. */
public class PlayTimeServiceTest extends AppTest {

    private Application application;

    @Before
    public void boot() throws Exception {
        application = RuntimeEnvironment.getApplication();
        while (shadowOf(application).getNextStartedService() != null) {
        }
    }

    @Test
    public void playIsTimedThenReportedOnceTheSourceAppLeaves() throws Exception {
        DatagramSocket reports = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        reports.setSoTimeout(5000);
        // Same loopback listener as the report target: port 0 picks a free port, and the 5 s
        // timeout stops receive from hanging.
        System.setProperty("ReportTarget", "127.0.0.1:" + reports.getLocalPort());
        // a Tencent (app 12) member, as the Tencent login reply sets it
        Session.setOrderFlag(true);
        // as VideoSkipper does once the source app has been started
        ServiceLauncher.startPlayTimeService("com.ktcp.video", 12, 1001, "video", 0L, "电影", "detail", "detail#tab");
        // Robolectric only records a started service, so the captured intent is used below to
        // build and run it.
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(PlayTimeService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PlayTimeService.class, started).create().startCommand(0, 1);
        long start = SpHelper.getInstance().getLong("startTime");
        // No looper time passes between the start and this read, so the stored start equals the
        // current uptime.
        assertEquals("timing starts now", SystemClock.uptimeMillis(), start);

        // At 4 s the first check has not run, so the play data is still stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1001, SpHelper.getInstance().getInt("videoId"));
        // the first check comes after 5 s; this process is not in the foreground, so it reports
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // At 6 s total the 5 s check has run and reported.
        assertEquals("play data cleared once reported", 0, SpHelper.getInstance().getInt("videoId"));
        assertEquals(0, SpHelper.getInstance().getInt("appId"));
        assertEquals(0L, SpHelper.getInstance().getLong("startTime"));
        try {
            String report = "";
            // Other reports are skipped until one holding the duration key arrives; the framing
            // and decrypt fallback match the receiver test.
            while (!report.contains("播放时长\":")) {
                byte[] buf = new byte[65536];
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                reports.receive(p);
                String text = new String(buf, 5, ((buf[3] & 0xff) << 8) | (buf[4] & 0xff), StandardCharsets.UTF_8);
                report = Cipher.process(false, text).isEmpty() ? text : Cipher.process(false, text);
            }
            // The check ran 5 s after the start, so the reported duration is 5.
            assertTrue(report, report.contains("\"播放时长\":5"));
            assertTrue(report, report.contains("\"视频ID\":\"1001\""));
            assertTrue("membership is that of the source app", report.contains("\"是否应用的会员\":\"是\""));
        } finally {
            System.clearProperty("ReportTarget");
            reports.close();
        }
    }

    @Test
    public void staleStartFallsBackToTheLastStoredDuration() {
        SpHelper.getInstance().putInt("videoId", 1001);
        SpHelper.getInstance().putInt("appId", 12);
        SpHelper.getInstance().putString("srcDetail", "detail");
        // a start time from before a reboot gives a negative duration
        SpHelper.getInstance().putLong("startTime", SystemClock.uptimeMillis() + 60000);
        // The fallback duration is 0 too, so no valid value remains.
        SpHelper.getInstance().putInt("PlayDuration", 0);
        PlayTimeReporter.report("onResume");
        assertEquals("nothing valid: data dropped", 0, SpHelper.getInstance().getInt("videoId"));
        // The package name is cleared along with the ids.
        assertTrue(SpHelper.getInstance().getString("pkgName").isEmpty());
    }
}
