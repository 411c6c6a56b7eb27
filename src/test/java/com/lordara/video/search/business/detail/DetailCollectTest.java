package com.lordara.video.search.business.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.business.history.HistoryActivity;
import com.lordara.video.search.database.CollectionDao;

import org.junit.Test;

import java.util.List;

/** Favouriting a video on its detail page. */
public class DetailCollectTest extends AppTest {

    /**
     * With the personal centre open on its favourites tab, the collect button of a detail page
     * stores the video (CollectionDao); leaving the page posts CollectEvent and the favourites tab
     * lists the video.
     */
    @Test
    public void collectStoresVideoAndRefreshesFavourites() throws Exception {
        Intent centre = app.intent(HistoryActivity.class);
        centre.putExtra("position", 2);
        HistoryActivity history = (HistoryActivity) app.open(centre);
        app.settle(1500);
        assertTrue(AppDriver.texts(history.getWindow().getDecorView()).contains("暂无收藏"));

        DetailActivity activity = (DetailActivity) app.open(DetailActivityTest.detailIntent(1008));
        assertTrue(app.until(() -> activity.mLoadingView.getVisibility() != View.VISIBLE, 5000));
        assertFalse(new CollectionDao().isCollected(1008));
        // UP from the source tiles reaches the button (the story is short, so no synopsis button)
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // D-pad
        assertEquals(activity.mVideoCollectView, activity.mContainerPlayView.getChildAt(0).focusSearch(View.FOCUS_UP));
        activity.mVideoCollectView.performClick();
        assertTrue(new CollectionDao().isCollected(1008));
        assertEquals(Boolean.TRUE, activity.mVideoCollectView.getTag());

        activity.finish();
        app.settle(1000);
        List<String> shown = AppDriver.texts(history.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("深海回声"));
        assertFalse(shown.toString(), shown.contains("暂无收藏"));
    }

    /** A second click on the collect button takes the video out of the favourites again. */
    @Test
    public void secondClickRemovesFavourite() throws Exception {
        DetailActivity activity = (DetailActivity) app.open(DetailActivityTest.detailIntent(1004));
        assertTrue(app.until(() -> activity.mLoadingView.getVisibility() != View.VISIBLE, 5000));
        activity.mVideoCollectView.performClick();
        assertTrue(new CollectionDao().isCollected(1004));
        app.settle(300);   // ButterKnife takes one click per main-loop turn
        activity.mVideoCollectView.performClick();
        assertFalse(new CollectionDao().isCollected(1004));
        assertEquals(Boolean.FALSE, activity.mVideoCollectView.getTag());
    }
}
