/*
 * Checks that the app's event reporter sends its events to a loopback receiver. Each test creates
 * the application, then triggers a page exposure, a plain action, a control-list-filtered event or
 * a TCP event, and reads what arrives. boot binds a TCP listener and a UDP socket on one shared
 * port and points the ReportTarget system property at it; end clears the property and closes both.
 * receive pumps the main looper between short UDP reads, unpacks each datagram's length-prefixed
 * body, decodes it with Cipher and returns the first JSON object the predicate accepts. The
 * control-list tests reset the list with null so later tests report unfiltered.
 */
package com.zalnotix.base.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordara.base.crypto.Cipher;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.utils.stats.ActionStats;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Predicate;

/**
 * Page exposure and events go out as UDP datagrams (TCP events as length-framed streams),
 * filtered by the report control list. The ReportTarget setting points the reporter at a
 * loopback receiver in the test.
 */
public class EventReporterTest extends AppTest {

    /**
     * Receives the UDP datagrams; its 300 ms read timeout lets receive go back and pump the main
     * looper between reads.
     */
    private DatagramSocket udp;
    /**
     * Accepts the TCP event connection; it needs the same port number as udp because ReportTarget
     * carries only one host:port.
     */
    private ServerSocket tcp;

    @Before
    public void boot() throws Exception {
        // one port number for both (ReportTarget names one host:port): a free TCP port, then UDP on it
        for (int tries = 0; udp == null; tries++) {
            // Port 0 lets the system pick a free loopback TCP port, with a backlog of one pending
            // connection.
            tcp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            try {
                // Binding UDP on that number fails if the UDP port is already held; the catch then
                // releases the TCP socket and the loop tries a fresh port. Since tries runs from 0
                // to 20, at most 21 attempts are made before the last SocketException is rethrown.
                udp = new DatagramSocket(tcp.getLocalPort(), InetAddress.getLoopbackAddress());
            } catch (java.net.SocketException taken) {
                tcp.close();
                if (tries == 20) {
                    throw taken;
                }
            }
        }
        udp.setSoTimeout(300);
        // accept waits at most 5 s, so tcpEventIsSentLengthFramed fails instead of hanging if the
        // reporter never connects.
        tcp.setSoTimeout(5000);
        // Set only after both sockets are bound, so the target it names is already listening.
        System.setProperty("ReportTarget", "127.0.0.1:" + udp.getLocalPort());
    }

    @After
    public void end() throws Exception {
        // Cleared so no later test reports to this closed port.
        System.clearProperty("ReportTarget");
        udp.close();
        tcp.close();
    }

    @Test
    public void launcherPageExposureIsReported() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // Starts whichever activity the package's launch intent names, and setup drives it to the
        // resumed state, so the exposure comes from the real launch path.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), launch).setup();
        // the page name from dictUdpPage; the first page of the app comes from another app
        JsonObject page = receive(e -> e.toString().contains("曝光-"));
        assertNotNull("page exposure datagram", page);
        assertEquals("曝光-启动页", page.get("action").getAsString());
        assertTrue(page.toString(), page.toString().contains("其他App"));
    }

    @Test
    public void blackListedEventIsDroppedAndOthersPass() throws Exception {
        RuntimeEnvironment.getApplication();
        ReportControlRsp control = new ReportControlRsp();
        // Type 0 makes the listed events the ones to drop; whiteListPassesOnlyListedEvents uses
        // type 1 for events to keep.
        control.type = 0;
        control.list = new ArrayList<>();
        ReportControlRsp.ReportControl rc = new ReportControlRsp.ReportControl();
        rc.event = "blocked";
        control.list.add(rc);
        // what RequestReceiver does with the control list broadcast (its action name is a hidden
        // string, opaque in this build)
        EventReporter.getInstance().updateReportControl(control);

        new UDPEvent((short) 1036).addActionName("blocked").addCommonData(new HashMap<>())
                .addExtObj(new HashMap<>()).setReporterVersion(3).report();
        new UDPEvent((short) 1036).addActionName("allowed").addCommonData(new HashMap<>())
                .addExtObj(new HashMap<>()).setReporterVersion(3).report();
        // The predicate accepts either action, so a blocked datagram would be returned here and
        // fail the next assertion. The first arrival must therefore be allowed, even though
        // blocked was reported first.
        JsonObject first = receive(e -> e.toString().contains("allowed") || e.toString().contains("blocked"));
        assertNotNull(first);
        assertTrue(first.toString(), first.toString().contains("allowed"));
        // This runs for the full 5 s of receive, which shows that no blocked datagram arrives at
        // all.
        assertNull(receive(e -> e.toString().contains("blocked")));
        // Resets the control list so the shared EventReporter instance does not filter later
        // tests.
        EventReporter.getInstance().updateReportControl(null);
    }

    @Test
    public void whiteListPassesOnlyListedEvents() throws Exception {
        RuntimeEnvironment.getApplication();
        ReportControlRsp control = new ReportControlRsp();
        control.type = 1;
        control.list = new ArrayList<>();
        ReportControlRsp.ReportControl rc = new ReportControlRsp.ReportControl();
        rc.event = "listed";
        control.list.add(rc);
        EventReporter.getInstance().updateReportControl(control);
        try {
            new UDPEvent((short) 1036).addActionName("unlisted").addCommonData(new HashMap<>())
                    .addExtObj(new HashMap<>()).setReporterVersion(3).report();
            new UDPEvent((short) 1036).addActionName("listed").addCommonData(new HashMap<>())
                    .addExtObj(new HashMap<>()).setReporterVersion(3).report();
            // contains("listed") also matches "unlisted", so the action equality below is what
            // shows the unlisted event was dropped.
            JsonObject first = receive(e -> e.toString().contains("listed"));
            assertNotNull(first);
            assertEquals("listed", first.get("action").getAsString());
        } finally {
            // Runs even when an assertion fails, so the list set on the shared instance never
            // leaks into other tests.
            EventReporter.getInstance().updateReportControl(null);
        }
    }

    @Test
    public void actionEventWithoutExtIsSent() throws Exception {
        RuntimeEnvironment.getApplication();
        // ActionStats (SignActivity's sign-in result) reports an action with no ext object
        ActionStats.trackEvent("签到成功");
        JsonObject event = receive(e -> e.toString().contains("签到成功"));
        assertNotNull("action event without ext", event);
        assertEquals("签到成功", event.get("action").getAsString());
    }

    @Test
    public void tcpEventIsSentLengthFramed() throws Exception {
        RuntimeEnvironment.getApplication();
        new TCPEvent((short) 7).setValues("a", 1).report();
        try (Socket s = tcp.accept()) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            // Each TCP event is framed by a 4-byte big-endian length, read by readInt, followed by
            // that many bytes; readFully blocks until all of them arrive.
            int length = in.readInt();
            byte[] content = new byte[length];
            in.readFully(content);
            // The first content byte is compared with 2 exactly as the reporter writes it.
            assertEquals(2, content[0]);
            // Bytes 1 and 2 of the content hold, big-endian, the short passed to the TCPEvent
            // constructor.
            assertEquals(7, ByteBuffer.wrap(content, 1, 2).getShort());
        }
    }

    /** The next datagram matching, its body decoded as the app encodes it; null after 5 s. */
    private JsonObject receive(Predicate<JsonObject> match) throws Exception {
        // Deadline of 5 s of wall time. Each udp.receive waits at most 300 ms, so the looper is
        // pumped several times a second.
        long end = System.currentTimeMillis() + 5000;
        // 65536 bytes is more than any UDP payload, so no datagram is cut short.
        byte[] buf = new byte[65536];
        while (System.currentTimeMillis() < end) {
            // Runs whatever has been posted to the main thread; report work queued there runs only
            // when the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
            } catch (SocketTimeoutException e) {
                continue;
            }
            // Bytes 3 and 4 hold the body length, big-endian. For example, 0x01 0x2C gives 256 +
            // 44 = 300, so the body is bytes 5 to 304.
            int len = ((buf[3] & 0xff) << 8) | (buf[4] & 0xff);
            String text = new String(buf, 5, len, StandardCharsets.UTF_8);
            String plain = Cipher.process(false, text);
            JsonObject event;
            try {
                // When Cipher.process yields an empty string, the raw text is parsed as is.
                // Datagrams whose body is not a JSON object are skipped, not treated as failures.
                event = JsonParser.parseString(plain.isEmpty() ? text : plain).getAsJsonObject();
            } catch (RuntimeException notAnActionEvent) {
                continue;
            }
            if (match.test(event)) {
                return event;
            }
        }
        return null;
    }
}
