/*
 * Drives the app's launch: a first launch reaches MainActivity carrying the navigation reply in
 * its intent, and a later launch shows the boot ad that the earlier launch stored. Each ad test
 * first calls launchLongAfterLastExit and then awaitStoredAd, so AdCache holds boot info before
 * the next launch. It then sets the stored "ExitTime" before launching again, because that value
 * decides whether the ad frame is shown.
 */
package com.lordara.video.search.business.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.business.main.MainActivity;
import com.lordara.video.search.data.NaviResp;
import com.lordara.video.search.data.bean.NaviItem;
import com.lordara.video.search.utils.SpHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Launch: the launcher's boot ad or loading video, navi and source apps, then home. */
public class SplashActivityTest extends AppTest {

    /**
     * Home must receive the NaviResp extra, and its items must hold, in order, the five channel
     * names the backend returns.
     */
    @Test
    public void launchLoadsNaviAndOpensHomeWithIt() throws Exception {
        Activity home = app.launchHome();
        assertTrue(home instanceof MainActivity);
        NaviResp navi = home.getIntent().getParcelableExtra("NaviResp");
        List<String> names = new ArrayList<>();
        for (NaviItem item : navi.navi) {
            names.add(item.name);
        }
        assertEquals("[精选, 电影, 电视剧, 少儿, 我的]", names.toString());
    }

    @Test
    public void bootAdOfLastLaunchShowsAndRightSkipsHome() throws Exception {
        launchLongAfterLastExit();
        awaitStoredAd();
        // An ExitTime of 0 puts the previous exit far in the past, so this launch shows the stored
        // ad.
        SpHelper.getInstance().putLong("ExitTime", 0); // the last exit was long ago

        Activity splash = app.launch();
        app.settle(300);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.fl_splash_ad).getVisibility());
        // After only 300 ms the splash is still alive, because the ad's countdown has not run out
        // yet.
        assertFalse(splash.isFinishing()); // the 3 s countdown runs

        // DPAD_RIGHT skips the ad: the splash finishes at once and MainActivity ends up on top.
        app.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        app.settle(300);
        assertTrue(splash.isFinishing());
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void okOnBootAdFollowsItsLinkToTheVideo() throws Exception {
        launchLongAfterLastExit();
        awaitStoredAd();
        SpHelper.getInstance().putLong("ExitTime", 0);

        app.launch();
        app.settle(300);
        app.press(KeyEvent.KEYCODE_DPAD_CENTER);
        app.settle(300);
        // the stand-in's ad links to the app's own deep link: detail of video 2001
        List<String> opened = app.openedNames();
        // The ad's link first reaches SplashIntentActivity, which then starts DetailActivity, so
        // these two are the last opened names.
        assertEquals("[SplashIntentActivity, DetailActivity]", opened.subList(opened.size() - 2, opened.size()).toString());
        // app.opened is indexed with the size of the name list, so the two lists are taken to line
        // up entry for entry; this entry is the SplashIntentActivity intent.
        Intent link = app.opened.get(opened.size() - 2);
        assertEquals("detail", link.getStringExtra("type"));
        assertEquals(2001, link.getIntExtra("id", 0));
        assertFalse(link.getBooleanExtra("stay", true)); // back from the video goes back, not home
    }

    @Test
    public void relaunchWithinTenSecondsOfExitShowsNoAd() throws Exception {
        launchLongAfterLastExit();
        awaitStoredAd();
        // ExitTime is set to five seconds before now, which is inside the ten-second window, so
        // the ad frame stays GONE.
        SpHelper.getInstance().putLong("ExitTime", System.currentTimeMillis() - 5000);

        Activity splash = app.launch();
        app.settle(300);
        assertEquals(View.GONE, splash.findViewById(R.id.fl_splash_ad).getVisibility());
    }

    /**
     * Makes sure the application exists before SpHelper is used, clears ExitTime and launches home
     * once, so the boot ad is fetched for the following launch.
     */
    private void launchLongAfterLastExit() throws Exception {
        RuntimeEnvironment.getApplication();
        SpHelper.getInstance().putLong("ExitTime", 0);
        app.launchHome();
    }

    /** The first launch fetches the boot ad and its picture for the next launch. */
    private void awaitStoredAd() throws Exception {
        // Polls at most 50 times with 200 ms of settling each, about 10 s, and stops as soon as
        // AdCache has boot info.
        for (int i = 0; i < 50 && AdCache.getBootInfo() == null; i++) {
            app.settle(200);
        }
        assertNotNull(AdCache.getBootInfo());
    }
}
