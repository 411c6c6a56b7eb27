/*
 * Sends each manifest receiver the broadcast it listens for and checks the effects. After boot,
 * BackgroundService starts after a delay, and only once a network is present. An added package
 * gets its cached file deleted and an event posted. A login reply sets the session and sends a UDP
 * report. A connectivity change is posted as an event. The test class subscribes to EventBus in
 * PostThread mode, so handlers run on whichever thread posts. Setup registers it and drains
 * services already started by app start-up, so each test sees only what its own broadcast starts.
 */
package com.lordara.video.search.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.lordara.base.crypto.Cipher;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.event.CheckTencentEvent;
import com.lordara.video.search.data.event.NetworkChangeEvent;
import com.lordara.video.search.data.event.PackageInstalledEvent;
import com.lordara.video.search.service.BackgroundService;
import com.lordara.video.search.utils.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/** The manifest's receivers, each reached by the broadcast Android sends. */
public class ReceiversTest extends AppTest {

    /**
     * Events can be posted from worker threads, so the list must take concurrent adds.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private Application application;

    @Before
    public void boot() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // Registered before any broadcast so no event is missed; end unregisters so the default
        // bus does not keep this instance across tests.
        EventBus.getDefault().register(this);
        // what the start-up itself started
        while (shadowOf(application).getNextStartedService() != null) {
        }
    }

    @After
    public void end() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each handler only records the event; tests read events.get(0), so they rely on their
     * broadcast posting the first event after setup.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onInstalled(PackageInstalledEvent event) {
        events.add(event);
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onTencent(CheckTencentEvent event) {
        events.add(event);
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onNetwork(NetworkChangeEvent event) {
        events.add(event);
    }

    @Test
    public void bootCompletedStartsTheBackgroundServiceOnceOnline() {
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // 4000 ms of looper time is short of the receiver's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull("waits 5 s first", shadowOf(application).getNextStartedService());
        // 5.5 s in total, past the delay, so the service start has now happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bootCompletedOfflineWaitsForTheNetwork() {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored below.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the test models being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Even 20 s of looper time, four times the usual delay, starts nothing while offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull("offline: not started", shadowOf(application).getNextStartedService());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Only 1100 ms after the network returns, so the start follows the network coming back
        // rather than a fresh full boot delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void packageAddedDeletesTheCachedApkAndTellsTheApp() throws Exception {
        // The temp file stands for a cached download; its path is stored under a key made of the
        // package name joined to itself.
        File apk = File.createTempFile("source", ".apk");
        SpHelper.getInstance().putString("com.ktcp.videocom.ktcp.video", apk.getPath());
        // A pending record for the package, made of the current time and two more fields joined by
        // underscores; the receiver must clear it after reporting.
        SpHelper.getInstance().putString("com.ktcp.video", System.currentTimeMillis() + "_3710_3.7.1");
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.ktcp.video"));
        // Robolectric registers manifest receivers by action only (their <data> is dropped), so
        // the receiver the manifest resolves for this intent gets it as Android would deliver it
        List<ResolveInfo> receivers = application.getPackageManager().queryBroadcastReceivers(added, 0);
        // Exactly one receiver must resolve, and it must be AppInstallReceiver.
        assertEquals(1, receivers.size());
        assertEquals(AppInstallReceiver.class.getName(), receivers.get(0).activityInfo.name);
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(application, added);
        // The event carries the package name taken from the package: URI.
        assertEquals("com.ktcp.video", ((PackageInstalledEvent) events.get(0)).mPackageName);
        assertFalse(apk.exists());
        // Cleared keys read back as empty strings.
        assertEquals("", SpHelper.getInstance().getString("com.ktcp.videocom.ktcp.video"));
        assertEquals("install reported once", "", SpHelper.getInstance().getString("com.ktcp.video"));
    }

    @Test
    public void tencentLoginReplySetsTheSessionAndReportsOnce() throws Exception {
        // Port 0 binds any free loopback port; ReportTarget points the report sender at it, and
        // the 5 s timeout makes receive throw instead of hanging when no report comes.
        DatagramSocket reports = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        reports.setSoTimeout(5000);
        System.setProperty("ReportTarget", "127.0.0.1:" + reports.getLocalPort());
        try {
            // the launcher asked the Tencent app for its login state
            SpHelper.getInstance().putBoolean("NeedReportTX", true);
            // A reply with login_status 1 and login_type "qq".
            application.sendBroadcast(new Intent("com.tencent.qqlivetv.login.rsp")
                    .putExtra("login_status", 1).putExtra("login_type", "qq"));
            shadowOf(Looper.getMainLooper()).idle();
            // The order flag, extra info, event flag and the cleared NeedReportTX flag are all set
            // by this one broadcast.
            assertTrue(Session.isOrderFlag());
            assertEquals("qq", Session.getExtraInfo());
            assertTrue(((CheckTencentEvent) events.get(0)).isQQLogin);
            assertFalse(SpHelper.getInstance().getBoolean("NeedReportTX"));
            String report = "";
            // Other reports are read and discarded until the one with the logged-in status text
            // arrives.
            while (!report.contains("应用-状态-已登录")) {
                byte[] buf = new byte[65536];
                reports.receive(new DatagramPacket(buf, buf.length));
                // Bytes 3 and 4 hold the payload length big-endian and the payload starts at
                // offset 5; for example 0x01 0x2C gives 300 bytes.
                String text = new String(buf, 5, ((buf[3] & 0xff) << 8) | (buf[4] & 0xff), StandardCharsets.UTF_8);
                // An empty result from the decrypting call means the payload was not ciphertext,
                // so the raw text is used.
                report = Cipher.process(false, text).isEmpty() ? text : Cipher.process(false, text);
            }
            assertTrue(report, report.contains("腾讯"));
        } finally {
            // Done in finally so later tests do not send reports to this closed port.
            System.clearProperty("ReportTarget");
            reports.close();
        }
    }

    @Test
    public void connectivityChangeIsPostedToTheApp() {
        application.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the type is checked, so any NetworkChangeEvent passes.
        assertTrue(events.get(0) instanceof NetworkChangeEvent);
    }
}
