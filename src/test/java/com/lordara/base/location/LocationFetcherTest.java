package com.lordara.base.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordara.base.device.SystemPropUtils;
import com.lordara.video.search.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Location: the app's helper hands LocationFetcher no callback, so it is run through its own
 * API over the location SDK stand-in, which has no location service and reports no fix.
 */
public class LocationFetcherTest extends AppTest {

    private final List<String> results = new ArrayList<>();

    /** No fix: the callback hears of a failure once, on the UI thread, and nothing is stored. */
    @Test
    public void noFixIsReportedOnceAsFailure() throws Exception {
        LocationFetcher.getInstance().locate(RuntimeEnvironment.getApplication(), callback("first"));
        settle();
        assertEquals(1, results.size());
        assertEquals("first false main Location{longitude='', latitude='', city='', country=''}", results.get(0));
        assertEquals("", SystemPropUtils.get("persist.linkin.city"));
        settle();
        assertEquals(1, results.size());

        // after a result the fetcher starts afresh: a second locate is answered too
        LocationFetcher.getInstance().locate(RuntimeEnvironment.getApplication(), callback("second"));
        settle();
        assertEquals(2, results.size());
        assertEquals("second", results.get(1).split(" ")[0]);
    }

    private LocationCallback callback(final String name) {
        return new LocationCallback() {
            @Override
            public void onLocated(boolean success, LocationInfo info) {
                boolean main = Looper.myLooper() == Looper.getMainLooper();
                results.add(name + " " + success + " " + (main ? "main" : "worker") + " " + info);
            }
        };
    }

    /** Runs the SDK's delivery, the fetcher's worker thread and its post back to the UI thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
