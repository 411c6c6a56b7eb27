package com.lordara.video.search.business.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lordara.ui.widget.T9Keyboard;
import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.business.detail.DetailActivity;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.bean.SearchTypeItem;
import com.lordara.video.search.database.SearchHistoryDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The search screen against the backend stand-in. */
public class SearchActivityTest extends AppTest {

    private static T9Keyboard keyboard;

    private SearchActivity openSearch() throws Exception {
        SearchActivity activity = (SearchActivity) app.open(app.intent(SearchActivity.class));
        app.settle(1500);
        keyboard = activity.mT9KeyboardView;
        return activity;
    }

    /** Clicks a main T9 key, then one slot of its sub-key cross (0 up, 1 left, 2 middle, 3 right, 4 bottom). */
    private static void typeT9(int mainKey, int slot) {
        keyboard.hoverViews[mainKey].performClick();
        keyboard.hoverViews[12 + slot].performClick();
    }

    private static RecyclerView grid(SearchActivity activity) {
        View container = activity.findViewById(R.id.search_container);
        return (RecyclerView) AppDriver.find(container, RecyclerView.class::isInstance);
    }

    /** Typing "SH" on the T9 pad shows the stand-in's hits with type tabs; OK on a hit opens its detail and keeps the name in the history. */
    @Test
    public void typedKeywordShowsHitsAndOpensDetail() throws Exception {
        SearchActivity activity = openSearch();
        assertTrue(AppDriver.texts(activity.getWindow().getDecorView()).contains("山河"));   // a hot key
        typeT9(6, 4);  // 7 PQRS: S
        typeT9(3, 2);  // 4 GHI: H
        assertEquals("SH", activity.mT9KeyboardView.getText());
        assertTrue(app.until(() -> grid(activity) != null && grid(activity).getChildCount() > 0, 5000));
        List<String> shown = AppDriver.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("山河远行"));
        assertTrue(shown.toString(), shown.contains("全部"));           // the type tabs of the reply

        RecyclerView grid = grid(activity);
        View first = grid.getLayoutManager().findViewByPosition(0);
        first.performClick();
        Intent detail = app.nextStarted();
        assertNotNull(detail);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        SearchItem item = detail.getParcelableExtra("SearchItem");
        assertEquals(4, detail.getIntExtra("type", 0));   // click source: the keyboard
        assertTrue(app.until(() -> new SearchHistoryDao().getHistory(4).contains(item.name), 3000));
    }

    private static List<String> gridNames(SearchActivity activity) {
        return AppDriver.texts(grid(activity));
    }

    private void waitForHits(SearchActivity activity) throws Exception {
        assertTrue(app.until(() -> grid(activity) != null && grid(activity).isShown()
                && grid(activity).getChildCount() > 0, 5000));
        app.settle(300);
    }

    /** DOWN on the type tabs asks for that type only; going back to a tab already loaded shows it from the cache without a request. */
    @Test
    public void typeTabFiltersAndLoadedTabComesFromCache() throws Exception {
        SearchActivity activity = openSearch();
        typeT9(6, 4);
        typeT9(3, 2);
        waitForHits(activity);
        assertTrue(gridNames(activity).contains("龙骑少年"));    // an anime among all hits
        int before = app.count("GET v3/videodsk/quicksearch ");

        activity.mNavigationView.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("电影", ((SearchTypeItem) activity.mNavigationView.getCurrentItem().getData()).name);
        app.settle(1500);
        waitForHits(activity);
        assertEquals(before + 1, app.count("GET v3/videodsk/quicksearch "));
        List<String> movies = gridNames(activity);
        assertTrue(movies.toString(), movies.contains("山河远行") && !movies.contains("龙骑少年"));

        activity.mNavigationView.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        app.settle(1500);
        waitForHits(activity);
        assertTrue(gridNames(activity).contains("龙骑少年"));
        assertEquals(before + 1, app.count("GET v3/videodsk/quicksearch "));
    }

    /** A keyword nothing matches shows the empty view instead of the grid. */
    @Test
    public void noHitShowsEmptyView() throws Exception {
        SearchActivity activity = openSearch();
        typeT9(0, 2);   // 0|1 key: "1", in no title's letters
        assertEquals("1", activity.mT9KeyboardView.getText());
        assertTrue(app.until(() -> activity.mEmptyView.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, activity.mSearchContainer.getVisibility());
        assertEquals(View.GONE, activity.mLoadingView.getVisibility());
    }

    /** A name kept in the search history shows as a button next time; it searches again, and its hit opens with click source 28. */
    @Test
    public void historyButtonSearchesAgain() throws Exception {
        SearchItem item = new SearchItem();
        item.id = 3001;
        item.name = "周末去哪儿";
        RuntimeEnvironment.getApplication();
        new SearchHistoryDao().saveHistory(item);
        SearchActivity activity = openSearch();
        assertEquals(View.VISIBLE, activity.mHistoryLayout.getVisibility());
        View button = null;
        for (View b : activity.mHistoryBtnArray) {
            button = ((TextView) b).getText().toString().equals("周末去哪儿") ? b : button;
        }
        assertNotNull(button);
        button.performClick();
        waitForHits(activity);
        assertEquals(java.util.Collections.singletonList("周末去哪儿"), gridNames(activity));
        grid(activity).getLayoutManager().findViewByPosition(0).performClick();
        Intent detail = app.nextStarted();
        assertEquals(28, detail.getIntExtra("type", 0));
        assertEquals(3001, ((SearchItem) detail.getParcelableExtra("SearchItem")).id);
    }

    /** On the hot page a hot video opens its detail (source 27), the lucky key one of the lucky videos (source 6), and a hot key searches it. */
    @Test
    public void hotPageEntries() throws Exception {
        SearchActivity activity = openSearch();
        View hot = activity.mHotLayoutItems.getChildAt(0);
        hot.performClick();
        Intent detail = app.nextStarted();
        assertEquals(27, detail.getIntExtra("type", 0));
        assertEquals(((SearchItem) hot.getTag()).id, ((SearchItem) detail.getParcelableExtra("SearchItem")).id);

        keyboard.hoverViews[11].performClick();
        Intent lucky = app.nextStarted();
        assertNotNull(lucky);
        assertEquals(DetailActivity.class.getName(), lucky.getComponent().getClassName());
        assertEquals(6, lucky.getIntExtra("type", 0));

        TextView key = (TextView) activity.mHotLayoutKeys.getChildAt(0);
        key.performClick();
        assertEquals(key.getText().toString(), activity.mT9KeyboardView.getText());
        waitForHits(activity);
        assertEquals(View.GONE, activity.mHotContainer.getVisibility());
    }

    /** DOWN to the last row of the hits asks for the next page (25: the stand-in's 40 films, 32 a page). */
    @Test
    public void movingToTheLastRowLoadsTheNextPage() throws Exception {
        SearchActivity activity = openSearch();
        typeT9(1, 0);  // 2 ABC: 2
        typeT9(4, 0);  // 5 JKL: 5
        waitForHits(activity);
        int before = app.count("GET v3/videodsk/quicksearch ");
        grid(activity).getLayoutManager().findViewByPosition(0).requestFocus();
        for (int row = 0; row < 8; row++) {
            app.keys(300, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue(app.until(() -> grid(activity).getAdapter().getItemCount() == 40, 3000));
        assertEquals(before + 1, app.count("GET v3/videodsk/quicksearch "));
    }

    /** A keyword in the intent (deep link "search") is searched at once; its hits open with click source 21. */
    @Test
    public void intentKeywordSearchesAtOnce() throws Exception {
        Intent intent = app.intent(SearchActivity.class);
        intent.putExtra("SearchKey", " 喜从天降 ");
        SearchActivity activity = (SearchActivity) app.open(intent);
        waitForHits(activity);
        assertEquals(java.util.Collections.singletonList("喜从天降"), gridNames(activity));
        grid(activity).getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(21, app.nextStarted().getIntExtra("type", 0));
    }
}
