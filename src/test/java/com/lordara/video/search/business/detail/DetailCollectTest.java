package com.lordara.video.search.business.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.business.ScreenDriver;
import com.lordara.video.search.business.ShadowNativeBlurProcess;
import com.lordara.video.search.business.history.HistoryActivity;
import com.lordara.video.search.database.CollectionDao;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** J12: favouriting a video on its detail page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = ShadowNativeBlurProcess.class)
public class DetailCollectTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void app() throws Exception {
        TestBackend.bindAppServices();
        TestBackend.handKeyList();
    }

    /**
     * With the personal centre open on its favourites tab, the collect button of a detail page
     * stores the video (CollectionDao); leaving the page posts CollectEvent and the favourites tab
     * lists the video.
     */
    @Test
    public void collectStoresVideoAndRefreshesFavourites() throws Exception {
        Intent centre = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class);
        centre.putExtra("position", 2);
        HistoryActivity history = ScreenDriver.open(HistoryActivity.class, centre);
        ScreenDriver.settle(1500);
        assertTrue(ScreenDriver.texts(history.getWindow().getDecorView()).contains("暂无收藏"));

        ActivityController<DetailActivity> detail = ScreenDriver.start(DetailActivity.class, DetailActivityTest.detailIntent(1008));
        DetailActivity activity = detail.get();
        assertTrue(ScreenDriver.settleUntil(5000, () -> activity.mLoadingView.getVisibility() != View.VISIBLE));
        assertFalse(new CollectionDao().isCollected(1008));
        // UP from the source tiles reaches the button (the story is short, so no synopsis button)
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // D-pad
        assertEquals(activity.mVideoCollectView, activity.mContainerPlayView.getChildAt(0).focusSearch(View.FOCUS_UP));
        activity.mVideoCollectView.performClick();
        assertTrue(new CollectionDao().isCollected(1008));
        assertEquals(Boolean.TRUE, activity.mVideoCollectView.getTag());

        detail.pause().stop().destroy();
        ScreenDriver.settle(1000);
        List<String> shown = ScreenDriver.texts(history.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("深海回声"));
        assertFalse(shown.toString(), shown.contains("暂无收藏"));
    }

    /** A second click on the collect button takes the video out of the favourites again. */
    @Test
    public void secondClickRemovesFavourite() throws Exception {
        DetailActivity activity = DetailActivityTest.openDetail(1004);
        activity.mVideoCollectView.performClick();
        assertTrue(new CollectionDao().isCollected(1004));
        ScreenDriver.settle(300);   // ButterKnife takes one click per main-loop turn
        activity.mVideoCollectView.performClick();
        assertFalse(new CollectionDao().isCollected(1004));
        assertEquals(Boolean.FALSE, activity.mVideoCollectView.getTag());
    }
}
