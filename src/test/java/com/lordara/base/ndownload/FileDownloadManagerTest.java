/*
 * Drives FileDownloadManager the way its callers do, against an HttpServer bound to a free
 * loopback port before each test and stopped after it. The server's handler records each requested
 * path in served, tracks requests in flight in open and their peak in mostOpen, and waits on gate
 * before answering, so a test can hold responses open. Each download reports to an Outcome, which
 * the test thread polls through app.until until a file or an error arrives.
 */
package com.lordara.base.ndownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lordara.base.device.Md5Utils;
import com.lordara.base.ndownload.error.MD5Error;
import com.lordara.base.ndownload.file.DownloadPaths;
import com.lordara.video.search.AppTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * File download as VService, the hot patch and the app downloads use it
 * (getOrCreateTask → setSaveDir → setMd5 → addListener), against a loopback server of the test's
 * own that serves any name and can hold requests open.
 */
public class FileDownloadManagerTest extends AppTest {

    /**
     * Body served for every path except those containing "empty"; md5(BYTES) is the digest the
     * tests pass in as correct.
     */
    private static final byte[] BYTES = "the bytes of a small apk, served from loopback".getBytes();

    private Application application;
    private HttpServer files;
    /**
     * Synchronized because handler threads from the server's pool add to it while the test thread
     * reads it.
     */
    private final List<String> served = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger open = new AtomicInteger();
    /**
     * Peak of open, raised with Math::max each time a request arrives; atMostThreeRunAtOnce
     * expects 3.
     */
    private final AtomicInteger mostOpen = new AtomicInteger();
    /**
     * Starts at count 0 so await returns at once; volatile so a latch swapped in on the test
     * thread is seen by the handler threads.
     */
    private volatile CountDownLatch gate = new CountDownLatch(0);

    @Before
    public void boot() throws Exception {
        application = RuntimeEnvironment.getApplication();
        app.settle(500);
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets held requests wait in parallel; without an executor, one held request
        // would block the rest on the server's single thread.
        files.setExecutor(Executors.newCachedThreadPool());
        files.createContext("/", exchange -> {
            served.add(exchange.getRequestURI().getPath());
            mostOpen.accumulateAndGet(open.incrementAndGet(), Math::max);
            try {
                // The 10 second timeout bounds how long a request can be held if a test never
                // counts the gate down; an interrupt just lets the answer go out.
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            byte[] body = exchange.getRequestURI().getPath().contains("empty") ? new byte[0] : BYTES;
            // -1 tells HttpExchange there is no body; 0 would switch it to chunked encoding.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            open.decrementAndGet();
        });
        files.start();
    }

    @After
    public void stop() {
        // Releases any handler still held on the gate before the server stops.
        gate.countDown();
        files.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/files/" + name;
    }

    /** The outcome of one download as its listener hears it (on the main thread). */
    private static final class Outcome implements DownloadListener {
        /**
         * Volatile because the listener writes these fields on another thread while the test
         * thread polls done().
         */
        volatile File file;
        volatile int code = -1;
        volatile Exception error;

        @Override
        public void onStatusChanged(FileDownloader downloader, int status) {
        }

        @Override
        public void onFinished(FileDownloader downloader, File downloadedFile, boolean fromP2P, int statusCode) {
            file = downloadedFile;
            code = statusCode;
        }

        @Override
        public void onMessage(FileDownloader downloader, String message) {
        }

        @Override
        public void onError(FileDownloader downloader, String url, Exception e, boolean retryable) {
            error = e;
        }

        boolean done() {
            return file != null || error != null;
        }
    }

    /**
     * Passes null for the second argument, the P2P parameters, so only HTTP is used; every
     * download shares the cache "dl" directory, which aFileAlreadyThereIsNotFetchedAgain relies
     * on.
     */
    private Outcome download(String url, String md5) {
        Outcome outcome = new Outcome();
        FileDownloadManager.getOrCreateTask(url, null)
                .setSaveDir(new File(application.getCacheDir(), "dl").getAbsolutePath())
                .setMd5(md5)
                .addListener(outcome);
        return outcome;
    }

    /**
     * Md5Utils works on a path, so the bytes go through a temp file to get their digest.
     */
    private static String md5(byte[] bytes) throws Exception {
        File f = File.createTempFile("md5", ".bin");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return Md5Utils.md5OfPath(f.getAbsolutePath());
    }

    @Test
    public void downloadsOverHttpAndChecksTheMd5() throws Exception {
        String url = url("app-1.apk");
        Outcome outcome = download(url, md5(BYTES));
        assertTrue(app.until(outcome::done, 10000));
        assertEquals(null, outcome.error);
        assertEquals(2, outcome.code); // over HTTP
        // The saved name comes from DownloadPaths.buildFileName with no P2P id, which is why the
        // next test can place a file under the same name beforehand.
        assertEquals(DownloadPaths.buildFileName(url, null, null), outcome.file.getName());
        assertArrayEquals(BYTES, java.nio.file.Files.readAllBytes(outcome.file.toPath()));
    }

    @Test
    public void anEmptyFileIsDownloaded() throws Exception {
        // With no digest given the download still finishes without error, even for a zero-length
        // body.
        Outcome outcome = download(url("empty.txt"), null);
        assertTrue(app.until(outcome::done, 10000));
        assertEquals(null, outcome.error);
        assertEquals(0, outcome.file.length());
    }

    @Test
    public void aWrongMd5IsAnError() throws Exception {
        // A digest other than that of BYTES makes the check after the body arrives fail with
        // MD5Error.
        Outcome outcome = download(url("app-2.apk"), "00000000000000000000000000000000");
        assertTrue(app.until(outcome::done, 10000));
        assertTrue(outcome.error instanceof MD5Error);
    }

    @Test
    public void aFileAlreadyThereIsNotFetchedAgain() throws Exception {
        String url = url("app-3.apk");
        File dir = new File(application.getCacheDir(), "dl");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, DownloadPaths.buildFileName(url, null, null)))) {
            out.write(BYTES);
        }
        Outcome outcome = download(url, md5(BYTES));
        assertTrue(app.until(outcome::done, 10000));
        assertEquals(0, outcome.code); // the file that exists
        // No request reached the server for this path, so the file already in place satisfied the
        // task.
        assertFalse(served.contains("/files/app-3.apk"));
    }

    private Outcome downloadP2p(String url, boolean p2pOnly) throws Exception {
        com.zalnotix.p2p.P2PParams p2p = new com.zalnotix.p2p.P2PParams();
        // The file id comes from the URL's hash, and the HTTP fallback below names the saved file
        // after it.
        p2p.fileId = "f-" + url.hashCode();
        p2p.size = BYTES.length;
        p2p.trackIp = "127.0.0.1";
        p2p.noData = 1;
        Outcome outcome = new Outcome();
        FileDownloadManager.getOrCreateTask(url, p2p)
                .setP2pOnly(p2pOnly)
                .setSaveDir(new File(application.getCacheDir(), "dl").getAbsolutePath())
                .setMd5(md5(BYTES))
                .addListener(outcome);
        return outcome;
    }

    @Test
    public void p2pIsTriedBeforeHttp() throws Exception {
        // P2P only: the P2P failure (no peers here) is final and HTTP is not asked
        Outcome only = downloadP2p(url("p2p-only.apk"), true);
        assertTrue(app.until(only::done, 15000));
        assertTrue(only.error instanceof com.lordara.base.ndownload.error.P2pError);
        assertFalse(served.contains("/files/p2p-only.apk"));
        // otherwise the same failure falls back to HTTP, saving under the P2P file id
        String url = url("p2p-then-http.apk");
        Outcome outcome = downloadP2p(url, false);
        assertTrue(app.until(outcome::done, 15000));
        assertEquals(2, outcome.code);
        // After the fallback the file is named "f-<hash>.vtd" from fileId, not from buildFileName.
        assertEquals("f-" + url.hashCode() + ".vtd", outcome.file.getName());
        assertTrue(served.contains("/files/p2p-then-http.apk"));
    }

    @Test
    public void atMostThreeRunAtOnce() throws Exception {
        // Closed gate: every request now blocks in the handler until countDown.
        gate = new CountDownLatch(1);
        List<Outcome> outcomes = new ArrayList<>();
        for (int n = 0; n < 4; n++) {
            outcomes.add(download(url("many-" + n + ".apk"), null));
        }
        assertTrue(app.until(() -> served.size() >= 3, 10000));
        // Extra time in which a fourth request could still arrive; served staying at 3 shows the
        // fourth task waits for a free slot.
        app.settle(1000);
        assertEquals(3, served.size());
        gate.countDown();
        assertTrue(app.until(() -> {
            for (Outcome o : outcomes) {
                if (!o.done()) {
                    return false;
                }
            }
            return true;
        }, 15000));
        assertEquals(4, served.size());
        // The peak of requests held at once confirms no more than three were ever in flight.
        assertEquals(3, mostOpen.get());
        for (Outcome o : outcomes) {
            assertNotNull(o.file);
        }
    }
}
