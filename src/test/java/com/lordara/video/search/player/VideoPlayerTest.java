package com.lordara.video.search.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.business.detail.DetailActivity;
import com.lordara.video.search.business.detail.DetailActivityTest;
import com.lordara.video.search.database.HistoryDao;
import com.lordara.video.search.database.bean.VideoInfoBean;
import com.lordara.video.search.player.ui.SkipActivity;
import com.lordara.video.search.service.playtime.PlayTimeService;
import com.lordara.video.search.utils.SpHelper;
import com.zalnotix.videobase.VideoInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A source tile on the detail page plays the video: the best installed source app is started
 * by intent, else SkipActivity is opened to download and install it first.
 */
public class VideoPlayerTest extends AppTest {

    /** Opens the detail of a video as a search hit does, with the app's background service running. */
    private DetailActivity openDetail(int videoId) throws Exception {
        assertTrue(app.loadSourceApps());
        DetailActivity activity = (DetailActivity) app.open(DetailActivityTest.detailIntent(videoId));
        assertTrue(app.until(() -> activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE, 5000));
        return activity;
    }

    private static VideoInfo tile(DetailActivity activity, int index) {
        ViewGroup play = activity.findViewById(R.id.container_play);
        return (VideoInfo) play.getChildAt(index).getTag();
    }

    /** Video 1001 has sources 12 (com.tencent.qqlivetv.open, free) and 3; with app 12 installed its tile starts that app. */
    @Test
    public void installedSourceAppIsStartedAndHistorySaved() throws Exception {
        AppDriver.install("com.tencent.qqlivetv.open", 3100);
        DetailActivity activity = openDetail(1001);
        assertEquals(12, tile(activity, 0).id);     // installed source sorted first
        ((ViewGroup) activity.findViewById(R.id.container_play)).getChildAt(0).performClick();
        Intent played = app.nextStarted();
        assertNotNull(played);
        assertEquals("com.tencent.qqlivetv.open", played.getAction());
        assertTrue(played.getDataString(), played.getDataString().endsWith("&cover_id=12-1001"));
        app.settle(1000);
        assertTrue(new HistoryDao().isInHistory(1001));
        assertNotNull("play time measured", app.service(PlayTimeService.class));
    }

    /** A kids video (type 4, as the app's dictionary has it) is kept in the kids' history. */
    @Test
    public void aKidsVideoIsKeptInTheKidsHistory() throws Exception {
        AppDriver.install("com.tencent.qqlivetv.open", 3100);
        DetailActivity activity = openDetail(5001);
        ((ViewGroup) activity.findViewById(R.id.container_play)).getChildAt(0).performClick();
        app.settle(1000);
        assertEquals(5001, new HistoryDao().queryRecent(true).get(0).id);
    }

    /** NanGua's skip id is "<id>_<type>" (PlayerHelper.newNanGuaDetail): its play intent carries both. */
    @Test
    public void nanGuaPlaysByAlbumAndCategory() throws Exception {
        AppDriver.install("com.vcinema.client.tv", 640);
        DetailActivity activity = openDetail(5004);
        assertEquals(21, tile(activity, 0).id);
        ((ViewGroup) activity.findViewById(R.id.container_play)).getChildAt(0).performClick();
        Intent played = app.nextStarted();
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
        app.settle(1000);

        Intent skip = app.opened(SkipActivity.class);
        assertNotNull(skip);
        assertEquals(SkipActivity.class.getName(), skip.getComponent().getClassName());
        assertFalse(skip.getBooleanExtra("IsDownloaded", true));
        VideoInfoBean bean = skip.getParcelableExtra("VideoInfoBean");
        assertEquals(first.id, bean.appInfo.id);
        assertEquals(1007, bean.searchItem.id);
        assertEquals(2, app.opened.size());
        assertFalse(new HistoryDao().isInHistory(1007));
    }

    /**
     * SkipActivity downloads the missing source app (its MD5 checked) and opens the system
     * installer with it; the installer's package-added broadcast closes it.
     */
    @Test
    public void skipActivityDownloadsTheAppAndInstallsIt() throws Exception {
        DetailActivity activity = openDetail(1004);   // one source: app 12
        ((ViewGroup) activity.findViewById(R.id.container_play)).getChildAt(0).performClick();
        assertTrue(app.until(() -> app.opened(SkipActivity.class) != null && app.top() == activity, 8000));
        assertEquals(1, app.count("GET files/app/com.tencent.qqlivetv.open-3.1.0.apk 200"));
        assertEquals(3100, RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.tencent.qqlivetv.open", 0).versionCode);
    }

    /**
     * Source app 6 is played through the iQiyi bridge (QiyiManager), not by an intent of the app's
     * own: the client connects to the installed iQiyi TV app and opens the media there; once that
     * app runs in front the play counts as done and the history is saved.
     */
    @Test
    public void qiyiSourcePlaysThroughItsApp() throws Exception {
        AppDriver.install("com.xunma.video", 65169);
        DetailActivity activity = openDetail(2004);   // one source: app 6
        assertEquals(6, tile(activity, 0).id);
        ((ViewGroup) activity.findViewById(R.id.container_play)).getChildAt(0).performClick();
        assertTrue(app.until(() -> new HistoryDao().isInHistory(2004), 8000));
        assertEquals("com.xunma.video", app.inFront);
    }
}
