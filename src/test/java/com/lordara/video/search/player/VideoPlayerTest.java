package com.lordara.video.search.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/**
 * J11: a source tile on the detail page plays the video: the best installed source app is started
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

    /** Video 1001 has sources 1 (com.tencent.qqlivetv.open, free) and 4; with app 1 installed its tile starts that app. */
    @Test
    public void installedSourceAppIsStartedAndHistorySaved() throws Exception {
        AppDriver.install("com.tencent.qqlivetv.open", 3100);
        DetailActivity activity = openDetail(1001);
        assertEquals(1, tile(activity, 0).id);      // installed source sorted first
        ((ViewGroup) activity.findViewById(R.id.container_play)).getChildAt(0).performClick();
        Intent played = app.nextStarted();
        assertNotNull(played);
        assertEquals("moretv.action.applaunch", played.getAction());
        assertEquals("page=detail&sid=1-1001", played.getStringExtra("Data"));
        app.settle(1000);
        assertTrue(new HistoryDao().isInHistory(1001));
        assertNotNull("play time measured", app.service(PlayTimeService.class));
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

    /** SkipActivity downloads the source app from its url; when the download fails it says so and Retry asks again. */
    @Test
    public void skipActivityDownloadFailureOffersRetry() throws Exception {
        DetailActivity activity = openDetail(1004);   // one source: app 1
        int before = app.count("GET files/app/com.tencent.qqlivetv.open-");
        ((ViewGroup) activity.findViewById(R.id.container_play)).getChildAt(0).performClick();
        app.settle(500);
        SkipActivity skip = app.top(SkipActivity.class);
        TextView tip = skip.findViewById(R.id.play_msg);
        View retry = skip.findViewById(R.id.btn_retry);
        assertTrue(app.until(() -> retry.getVisibility() == View.VISIBLE, 5000));
        assertEquals("下载失败", tip.getText().toString());
        assertEquals(before + 1, app.count("GET files/app/com.tencent.qqlivetv.open-"));     // the stand-in serves no APK files
        retry.performClick();
        assertTrue(app.until(() -> app.count("GET files/app/com.tencent.qqlivetv.open-") == before + 2, 5000));
        app.settle(11000);                   // past the 10 s timeout: a failed download keeps the screen
        assertFalse(skip.isFinishing());
    }

    /**
     * Source app 6 is played through the iQiyi bridge (QiyiManager), not by intent; when the
     * iQiyi player can't be reached the skip fails: a toast says so, nothing is started and no
     * history is saved.
     */
    @Test
    public void qiyiSourceFailsWithoutItsPlayer() throws Exception {
        AppDriver.install("com.velreren.tv", 12000);
        DetailActivity activity = openDetail(2004);   // one source: app 6
        assertEquals(6, tile(activity, 0).id);
        ((ViewGroup) activity.findViewById(R.id.container_play)).getChildAt(0).performClick();
        app.settle(1000);
        assertEquals("视频跳转失败，请稍候重试", ShadowToast.getTextOfLatestToast());
        assertSame(activity, app.top());
        assertFalse(new HistoryDao().isInHistory(2004));
        assertEquals(6, SpHelper.getInstance().getInt("SkipVideoId"));
    }
}
