package com.lordara.video.search.business.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.ui.widget.T9Keyboard;
import com.lordara.video.search.R;
import com.lordara.video.search.business.ScreenDriver;
import com.lordara.video.search.business.detail.DetailActivity;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.database.SearchHistoryDao;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** J9: the search screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class SearchActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void app() throws Exception {
        TestBackend.bindAppServices();
        TestBackend.handKeyList();
    }

    private static SearchActivity openSearch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity activity = ScreenDriver.open(SearchActivity.class, new Intent(app, SearchActivity.class));
        ScreenDriver.settle(1500);
        return activity;
    }

    /** Clicks a main T9 key, then one slot of its sub-key cross (0 up, 1 left, 2 middle, 3 right, 4 bottom). */
    private static void typeT9(int mainKey, int slot) {
        T9Keyboard.hoverViews[mainKey].performClick();
        T9Keyboard.hoverViews[12 + slot].performClick();
    }

    private static RecyclerView grid(SearchActivity activity) {
        View container = activity.findViewById(R.id.search_container);
        return ScreenDriver.find(container, RecyclerView.class);
    }

    /** Typing "SH" on the T9 pad shows the stand-in's hits with type tabs; OK on a hit opens its detail and keeps the name in the history. */
    @Test
    public void typedKeywordShowsHitsAndOpensDetail() throws Exception {
        SearchActivity activity = openSearch();
        assertTrue(ScreenDriver.texts(activity.getWindow().getDecorView()).contains("山河"));   // a hot key
        typeT9(6, 4);  // 7 PQRS: S
        typeT9(3, 2);  // 4 GHI: H
        assertEquals("SH", activity.mT9KeyboardView.getText());
        assertTrue(ScreenDriver.settleUntil(5000, () -> grid(activity) != null && grid(activity).getChildCount() > 0));
        java.util.List<String> shown = ScreenDriver.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("山河远行"));
        assertTrue(shown.toString(), shown.contains("全部"));           // the type tabs of the reply

        RecyclerView grid = grid(activity);
        View first = grid.getLayoutManager().findViewByPosition(0);
        first.performClick();
        Intent detail = ScreenDriver.nextStarted();
        assertNotNull(detail);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        SearchItem item = detail.getParcelableExtra("SearchItem");
        assertEquals(4, detail.getIntExtra("type", 0));   // click source: the keyboard
        assertTrue(ScreenDriver.settleUntil(3000, () -> new SearchHistoryDao().getHistory(4).contains(item.name)));
    }
}
