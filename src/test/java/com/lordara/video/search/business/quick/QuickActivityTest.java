package com.lordara.video.search.business.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.business.detail.DetailActivity;
import com.lordara.video.search.data.bean.SearchItem;

import org.junit.Test;

import java.util.List;

/** The quick search screen (quicksearch2 with the filters of its deep link). */
public class QuickActivityTest extends AppTest {

    /** The intent SplashIntentActivity builds for deep link type "quick". */
    private static Intent quickIntent(String name, int category, String categoryName, String actor) {
        Intent intent = AppDriver.intent(QuickActivity.class);
        intent.putExtra("SearchKey", name);
        intent.putExtra("type", 0);
        intent.putExtra("category", category);
        intent.putExtra("categoryName", categoryName);
        intent.putExtra("Actor", actor);
        intent.putExtra("director", (String) null);
        intent.putExtra("year", (String) null);
        intent.putExtra("startyear", (String) null);
        intent.putExtra("endyear", (String) null);
        intent.putExtra("tag", (String) null);
        intent.putExtra("region", (String) null);
        intent.putExtra("language", (String) null);
        return intent;
    }

    /** Series with actor 林青远: only his two series are listed (not his films), with the filters as tags; a hit opens its detail. */
    @Test
    public void filtersListMatchingVideosAndHitOpensDetail() throws Exception {
        QuickActivity activity = (QuickActivity) app.open(quickIntent("", 2, "电视剧", "林青远"));
        assertTrue(app.until(() -> activity.mLoadingView.getVisibility() == View.GONE, 5000));
        app.settle(300);
        List<String> tags = AppDriver.texts(activity.mTagLayout);
        assertTrue(tags.toString(), tags.contains("电视剧") && tags.contains("林青远"));
        List<String> hits = AppDriver.texts(activity.mRecyclerView);
        assertEquals(2, activity.mRecyclerView.getAdapter().getItemCount());
        assertTrue(hits.toString(), hits.contains("长安夜行录") && hits.contains("边城往事"));

        activity.mRecyclerView.getLayoutManager().findViewByPosition(0).performClick();
        Intent detail = app.nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("type", 0));
        assertEquals(2001, ((SearchItem) detail.getParcelableExtra("SearchItem")).id);
    }

    /** Filters nothing meets show the empty view. */
    @Test
    public void noMatchShowsEmptyView() throws Exception {
        QuickActivity activity = (QuickActivity) app.open(quickIntent("", 5, "少儿", "林青远"));
        assertTrue(app.until(() -> activity.mLoadingView.getVisibility() == View.GONE, 5000));
        assertEquals(View.VISIBLE, activity.mEmptyView.getVisibility());
        assertEquals(0, activity.mRecyclerView.getAdapter().getItemCount());
    }

    /** Without filters all 99 videos match: 20 come first, scrolling to the end loads the next 20 each time up to the last 19, and no page is asked for past the total. */
    @Test
    public void scrollingLoadsNextPageUpToTotal() throws Exception {
        int before = app.count("GET v3/videodsk/quicksearch2 ");
        QuickActivity activity = (QuickActivity) app.open(quickIntent("", 0, "", null));
        assertTrue(app.until(() -> activity.mLoadingView.getVisibility() == View.GONE, 5000));
        RecyclerView grid = activity.mRecyclerView;
        assertEquals(20, grid.getAdapter().getItemCount());
        for (int shown = 20; shown < 99; shown += 20) {
            int next = Math.min(99, shown + 20);
            grid.smoothScrollToPosition(shown - 1);
            assertTrue(app.until(() -> grid.getAdapter().getItemCount() == next, 5000));
        }
        assertEquals(before + 5, app.count("GET v3/videodsk/quicksearch2 "));
        grid.smoothScrollToPosition(98);
        app.settle(2000);
        assertEquals(before + 5, app.count("GET v3/videodsk/quicksearch2 "));
        assertEquals(99, grid.getAdapter().getItemCount());
    }
}
