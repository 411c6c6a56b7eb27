/*
 * Runs BackgroundService against the shared stub server from AppTest and checks two flows. In the
 * first, a video pushed to a logged-in user is polled and announced as a PlayVideoEvent. It is
 * then sent to SkipActivity for its source app and, once that app is installed, offered in a
 * confirm overlay whose OK button starts the app on the video. In the second, a sign-in uploads
 * the local favourites and a later DeleteEvent removes them from the stub's synced list. end
 * destroys the service and clears the stub's user so neither leaks into the next test.
 */
package com.lordara.video.search.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.VipInfoResp;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.event.DeleteEvent;
import com.lordara.video.search.data.event.PackageInstalledEvent;
import com.lordara.video.search.data.event.PlayVideoEvent;
import com.lordara.video.search.database.CollectionDao;
import com.lordara.video.search.database.bean.VideoInfoBean;
import com.lordara.video.search.player.ui.SkipActivity;
import com.lordara.video.search.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/** BackgroundService runs PushVideoTask (pushvideo polling -> play), PlayVideoTask and SyncTask. */
public class BackgroundServiceTest extends AppTest {

    /**
     * Filled by onPlay on whatever thread posts, hence the concurrent list.
     */
    private final List<PlayVideoEvent> plays = new CopyOnWriteArrayList<>();
    private ServiceController<BackgroundService> service;

    @Before
    public void boot() throws Exception {
        RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void end() {
        EventBus.getDefault().unregister(this);
        if (service != null) {
            service.destroy();
        }
        server.setLoggedIn(null);
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onPlay(PlayVideoEvent event) {
        plays.add(event);
    }

    @Test
    public void pushedVideoIsPolledAndPlayed() throws Exception {
        // the source-app policy, as the launcher loads it
        AppUtils.getAppBean(12);
        // The first lookup may return null while the policy loads; this waits until app 12
        // resolves.
        waitFor(() -> AppUtils.getAppBean(12) != null);
        server.setLoggedIn("push-user");
        // The stub now holds video 1001 for the logged-in user, to be returned by the service's
        // poll.
        server.pushVideo(1001);
        // startCommand(0, 1) delivers no flags and start id 1, which is what begins the polling.
        service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        waitFor(() -> !plays.isEmpty());
        // A play that came from the push poll must carry source 16.
        assertEquals(16, plays.get(0).udpSrc);
        assertEquals(1001, plays.get(0).video.getId());
        // no source app is installed: the first one with a policy entry is downloaded first
        Intent skip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SkipActivity.class.getName(), skip.getComponent().getClassName());
        // The intent carries the VideoInfoBean parcel, whose app is 12, the one the policy picked.
        assertEquals(12, ((VideoInfoBean) skip.getParcelableExtra("VideoInfoBean")).appInfo.id);

        // once that app is installed, PlayVideoTask offers to play the pushed video
        PackageInfo installed = new PackageInfo();
        // The package name comes from AppUtils, so the fake install matches the package the
        // service waits for.
        installed.packageName = AppUtils.getPkgName(12);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        EventBus.getDefault().post(new PackageInstalledEvent(installed.packageName));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View confirm = null;
        // The overlay is a window, not an activity, so the test searches every view in the shadow
        // window manager for one holding btn_sure; the last match wins.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            confirm = v.findViewById(R.id.btn_sure) != null ? v : confirm;
        }
        assertNotNull("confirm overlay", confirm);
        // The prompt ends with the pushed video's own name.
        assertEquals("安装完成，进入播放" + plays.get(0).video.getName() + "?",
                ((TextView) confirm.findViewById(R.id.tv_text)).getText().toString());
        // the dialog takes keys after 2 s; OK plays it in the now installed app
        Thread.sleep(2100);
        // 2.1 s of real sleep clears the 2 s guard with 100 ms to spare before the click.
        confirm.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the source app is started", play);
        // App id and video id joined by a hyphen: app 12 and video 1001 give cover_id=12-1001.
        assertTrue(play.getDataString(), play.getDataString().endsWith("cover_id=12-1001"));
    }

    @Test
    public void signedInDeleteIsSyncedToTheCloud() throws Exception {
        server.setLoggedIn("sync-user");
        service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        // Starts signed out, so setting the vip info below is a switch to signed in.
        Session.setLoggedIn(false);
        // Saved locally before sign-in, so it reaches the cloud only through the upload on
        // sign-in.
        SearchItem item = new SearchItem(1001, "video", "", 1);
        new CollectionDao().saveItem(item);
        // a sign-in (the vipinfo poll sets the user's info) uploads the local lists,
        // then a delete of one favourite syncs "del"
        Session.setVipInfo(new VipInfoResp());
        // Setting the vip info alone is enough to make the session count as logged in.
        assertTrue(Session.isLoggedIn());
        waitFor(() -> server.getSyncedList("sync-user", "favorite").size() == 1);
        // the app stores the cloud list it gets back on a worker thread
        long settled = System.currentTimeMillis() + 1000;
        // waitFor is reused here as a 1 s pause with the looper advanced meanwhile; the delete is
        // posted only after it.
        waitFor(() -> System.currentTimeMillis() > settled);
        EventBus.getDefault().post(new DeleteEvent(1, item, 2, false));
        waitFor(() -> server.getSyncedList("sync-user", "favorite").isEmpty());
        // The local DAO is empty as well, so the delete reached both the cloud and the device.
        assertTrue(new CollectionDao().queryItemsByType(false).isEmpty());
    }

    /**
     * Up to 100 rounds of 50 ms real sleep plus 200 ms looper time, so about 5 s real and 20 s
     * looper at most; on timeout the assert prints the stub's request log.
     */
    private void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue("condition not reached in time; requests: " + server.getRequestLog(), done.getAsBoolean());
    }
}
