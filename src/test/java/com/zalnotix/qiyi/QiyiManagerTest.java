/*
 * Exercises QiyiManager and the client SDK's app-info query while the matching TV app is not
 * installed. The first test starts playback and an account query, then advances the Robolectric
 * clock 40 s in 1 s steps so the connect timeout and its retries run out. It checks that the play
 * callback saw start then failure, and that the account query got the not-authenticated error. The
 * second test registers a receiver that answers the request broadcast twice. It runs getAppInfos
 * on a worker thread while the test thread pumps the main looper, and expects a single app entry.
 */
package com.zalnotix.qiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lordara.video.search.AppTest;
import com.velreren.tv.client.Result;
import com.velreren.tv.client.appinfo.AppInfoManagerImpl;
import com.velreren.tv.client.feature.appinfo.AppInfo;
import com.zalnotix.qiyi.callback.VipCallback;
import com.zalnotix.qiyi.result.VipInfoHolder;
import com.zalnotix.videobase.VideoCallback;
import com.zalnotix.videobase.VideoInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The iQiyi bridge over the iQiyi client SDK. The iQiyi TV app is absent here (the SDK
 * stand-in fails to connect); the app-info query is answered by a receiver playing that app.
 */
public class QiyiManagerTest extends AppTest {

    @Test
    public void playWithoutTheIqiyiAppFailsOnceAndAccountQueryErrs() {
        // Thread-safe holders, because the test does not fix which thread the callbacks run on.
        final List<String> calls = new CopyOnWriteArrayList<>();
        VideoInfo info = new VideoInfo(6, "123_456_2_0_1_0");
        QiyiManager.getInstance(RuntimeEnvironment.getApplication()).playMedia(info, 0, new VideoCallback() {
            @Override
            public void onStart(VideoInfo i) {
                calls.add("start");
            }

            @Override
            public void onSuccess(VideoInfo i) {
                calls.add("success");
            }

            @Override
            public void onFailure(VideoInfo i) {
                calls.add("failure");
            }
        });
        final AtomicReference<String> account = new AtomicReference<>();
        QiyiManager.getInstance(RuntimeEnvironment.getApplication()).queryAccount(new VipCallback() {
            @Override
            public void onVipInfo(VipInfoHolder vipInfoHolder) {
                account.set("vip");
            }

            @Override
            public void onError(String error) {
                account.set(error);
            }
        });
        // past the 5 s connect timeout and its retries
        for (int i = 0; i < 40; i++) {
            // idleFor advances simulated time by 1 s per round, 40 s in all; the 10 ms real sleep
            // gives background threads time to post their results back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            sleep(10);
        }
        // Exactly start then failure; a second failure from a retry would show up as an extra
        // entry.
        assertEquals("[start, failure]", calls.toString());
        assertEquals("mQiyiClient is not authSuccess !!!", account.get());
    }

    @Test
    public void appInfoQueryCollectsTheIqiyiAppReply() throws Exception {
        // the iQiyi TV app answers the app-info request broadcast
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent reply = new Intent("com.velreren.tv.client.ACTION_RESPONSE_APPINFO_ACTION");
                reply.putExtra("com.velreren.tv.sdk.extra.EXTRA_RESULT_CODE", 0);
                reply.putExtra("com.velreren.tv.sdk.extra.EXTRA_CURRENT_TV_PACKAGENAME", "com.xunma.video");
                reply.putExtra("com.velreren.tv.sdk.extra.EXTRA_CURRENT_UUID", "qiyi-uuid");
                context.sendBroadcast(reply);
                // Sent twice on purpose, to check that a duplicate reply yields one entry.
                context.sendBroadcast(reply);
            }
        }, new IntentFilter("com.velreren.tv.client.ACTION_REQUEST_APPINFO_ACTION"));
        final AtomicReference<Result<List<AppInfo>>> result = new AtomicReference<>();
        // Runs off the test thread so that this thread stays free to pump the main looper, which
        // delivers both broadcasts.
        Thread worker = new Thread(() -> result.set(new AppInfoManagerImpl(RuntimeEnvironment.getApplication()).getAppInfos("key")));
        worker.start();
        // Up to 100 rounds of 500 ms simulated time, 50 s in all, stopping as soon as the worker
        // has stored a result.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            sleep(20);
        }
        assertNotNull(result.get());
        assertEquals(0, result.get().code);
        assertEquals("a repeated reply is counted once", 1, result.get().data.size());
        assertEquals("qiyi-uuid", result.get().data.get(0).getUUid());
    }

    /**
     * Wraps Thread.sleep for tests that declare no checked exception; an interrupt fails the test
     * as an AssertionError.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
