package com.lordara.video.search.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;
import com.lordara.video.search.business.ScreenDriver;
import com.lordara.video.search.business.ShadowNativeBlurProcess;
import com.lordara.video.search.business.detail.DetailActivity;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.database.HistoryDao;
import com.lordara.video.search.database.bean.VideoInfoBean;
import com.lordara.video.search.player.ui.SkipActivity;
import com.lordara.video.search.service.playtime.PlayTimeService;
import com.lordara.video.search.utils.SpHelper;
import com.zalnotix.videobase.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J11: a source tile on the detail page plays the video: the best installed source app is started
 * by intent, else SkipActivity is opened to download and install it first.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = ShadowNativeBlurProcess.class)
public class VideoPlayerTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void app() throws Exception {
        TestBackend.bindAppServices();
        TestBackend.handKeyList();
    }

    @After
    public void stop() {
        ScreenDriver.stopServices();
    }

    /** Opens the detail of a video as a search hit does, with the app's background service running. */
    private static DetailActivity openDetail(int videoId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ScreenDriver.loadSourceApps());
        ScreenDriver.startServices();
        SearchItem item = new SearchItem();
        item.id = videoId;
        Intent intent = new Intent(app, DetailActivity.class);
        intent.putExtra("SearchItem", item);
        intent.putExtra("type", 4);
        intent.putExtra("SrcDetail", "");
        intent.putExtra("DefAppId", 0);
        DetailActivity activity = ScreenDriver.open(DetailActivity.class, intent);
        assertTrue(ScreenDriver.settleUntil(5000, () -> activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE));
        return activity;
    }

    /** Another app on this device, as the package manager lists it. */
    private static void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static VideoInfo tile(DetailActivity activity, int index) {
        ViewGroup play = activity.findViewById(R.id.container_play);
        return (VideoInfo) play.getChildAt(index).getTag();
    }

    /** Video 1001 has sources 12 (com.tencent.qqlivetv.open, free) and 3; with app 12 installed its tile starts that app. */
    @Test
    public void installedSourceAppIsStartedAndHistorySaved() throws Exception {
        install("com.tencent.qqlivetv.open", 3100);
        DetailActivity activity = openDetail(1001);
        assertEquals(12, tile(activity, 0).id);     // installed source sorted first
        ((ViewGroup) activity.findViewById(R.id.container_play)).getChildAt(0).performClick();
        ScreenDriver.settle(1000);

        Intent played = ScreenDriver.nextStarted();
        assertNotNull(played);
        assertEquals("com.tencent.qqlivetv.open", played.getAction());
        assertTrue(played.getDataString(), played.getDataString().endsWith("&cover_id=12-1001"));
        assertNull(ScreenDriver.nextStarted());
        assertTrue(new HistoryDao().isInHistory(1001));
        List<Intent> services = ScreenDriver.startServices(PlayTimeService.class);
        boolean playTime = false;
        for (Intent s : services) {
            playTime |= s.getComponent().getClassName().equals(PlayTimeService.class.getName());
        }
        assertTrue("play time measured", playTime);
    }

    /** A kids video (type 4, as the app's dictionary has it) is kept in the kids' history. */
    @Test
    public void aKidsVideoIsKeptInTheKidsHistory() throws Exception {
        install("com.tencent.qqlivetv.open", 3100);
        DetailActivity activity = openDetail(5001);
        ((ViewGroup) activity.findViewById(R.id.container_play)).getChildAt(0).performClick();
        ScreenDriver.settle(1000);
        assertEquals(5001, new HistoryDao().queryRecent(true).get(0).id);
    }

    /** NanGua's skip id is "<id>_<type>" (PlayerHelper.newNanGuaDetail): its play intent carries both. */
    @Test
    public void nanGuaPlaysByAlbumAndCategory() throws Exception {
        install("com.vcinema.client.tv", 640);
        DetailActivity activity = openDetail(5004);
        assertEquals(21, tile(activity, 0).id);
        ((ViewGroup) activity.findViewById(R.id.container_play)).getChildAt(0).performClick();
        ScreenDriver.settle(1000);
        Intent played = ScreenDriver.nextStarted();
        assertEquals("vcinema.intent.action.outOpen.toPlay", played.getAction());
        assertEquals(5004, played.getIntExtra("ALBUM_ID", 0));
        assertEquals(4, played.getIntExtra("CATEGORY_ID", 0));
    }

    /** With no source app installed the tile opens SkipActivity to download and install it, and nothing is played. */
    @Test
    public void missingSourceAppGoesToSkipActivity() throws Exception {
        DetailActivity activity = openDetail(1007);
        VideoInfo first = tile(activity, 0);
        ((ViewGroup) activity.findViewById(R.id.container_play)).getChildAt(0).performClick();
        ScreenDriver.settle(1000);

        Intent skip = ScreenDriver.nextStarted();
        assertNotNull(skip);
        assertEquals(SkipActivity.class.getName(), skip.getComponent().getClassName());
        assertFalse(skip.getBooleanExtra("IsDownloaded", true));
        VideoInfoBean bean = skip.getParcelableExtra("VideoInfoBean");
        assertEquals(first.id, bean.appInfo.id);
        assertEquals(1007, bean.searchItem.id);
        assertNull(ScreenDriver.nextStarted());
        assertFalse(new HistoryDao().isInHistory(1007));
    }

    /**
     * SkipActivity downloads the missing source app (the package manager reads its package name
     * from the file) and opens the system installer with it; the package-added broadcast closes it.
     */
    @Test
    public void skipActivityDownloadsTheAppAndOpensTheInstaller() throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // host limit: no free space unless told
        DetailActivity activity = openDetail(1004);   // one source: app 12
        ((ViewGroup) activity.findViewById(R.id.container_play)).getChildAt(0).performClick();
        ScreenDriver.settle(500);
        SkipActivity skip = ScreenDriver.open(SkipActivity.class, ScreenDriver.nextStarted());
        Intent[] installer = new Intent[1];
        assertTrue(ScreenDriver.settleUntil(5000, () -> (installer[0] = ScreenDriver.nextStarted()) != null));
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertTrue(ScreenDriver.requestLog().contains("GET files/app/com.tencent.qqlivetv.open-3.1.0.apk 200"));
        assertEquals("com.tencent.qqlivetv.open", RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageArchiveInfo(installer[0].getData().getPath(), 0).packageName);

        install("com.tencent.qqlivetv.open", 3100);   // the installer's work, then the box's broadcast
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                android.net.Uri.parse("package:com.tencent.qqlivetv.open")));
        assertTrue(ScreenDriver.settleUntil(3000, skip::isFinishing));
    }

    /**
     * Source app 6 is played through the iQiyi bridge (QiyiManager), not by intent; when the
     * iQiyi player can't be reached the skip fails: a toast says so, nothing is started and no
     * history is saved.
     */
    @Test
    public void qiyiSourceFailsWithoutItsPlayer() throws Exception {
        install("com.velreren.tv", 12000);
        DetailActivity activity = openDetail(2004);   // one source: app 6
        assertEquals(6, tile(activity, 0).id);
        ((ViewGroup) activity.findViewById(R.id.container_play)).getChildAt(0).performClick();
        ScreenDriver.settle(1000);
        assertEquals("视频跳转失败，请稍候重试", ShadowToast.getTextOfLatestToast());
        assertNull(ScreenDriver.nextStarted());
        assertFalse(new HistoryDao().isInHistory(2004));
        assertEquals(6, SpHelper.getInstance().getInt("SkipVideoId"));
    }
}
