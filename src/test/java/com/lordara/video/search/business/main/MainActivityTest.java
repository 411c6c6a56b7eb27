package com.lordara.video.search.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.business.main.nav.NaviItemView;
import com.lordara.video.search.business.main.slot.SlotView2;
import com.lordara.video.search.database.LayoutHeadDbHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Home tabs and rows: navi tabs, layoutHead and paged layout rows, D-pad across tabs and slots. */
public class MainActivityTest extends AppTest {

    @Test
    public void homeShowsTabsAndRowsAndDpadMovesAcrossThem() throws Exception {
        MainActivity home = (MainActivity) app.launchHome();
        app.settle(1500);
        List<String> tabs = new ArrayList<>();
        AppDriver.find(home.getWindow().getDecorView(), tab -> tab instanceof NaviItemView
                && !tabs.add(((NaviItemView) tab).getNaviItem().name));
        assertEquals("[精选, 电影, 电视剧, 少儿, 我的]", tabs.toString());
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(AppDriver.texts(pager.getChildAt(0)).contains("为你推荐")); // a layout row title of the 精选 page
        assertTrue(app.focus() instanceof SlotView2); // the first slot of the page has the focus
        assertNotNull(LayoutHeadDbHelper.loadLayoutHead(10)); // the page head is cached

        app.keys(300, KeyEvent.KEYCODE_DPAD_DOWN);
        View slot = app.focus();
        assertTrue(slot instanceof SlotView2);
        assertTrue(((View) slot.getParent()).getParent() == ((MainFragment) ((MainAdapter) pager.getAdapter()).getFragment(0)).mRecyclerView);

        app.keys(500, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP); // back to the first row, then the tabs
        assertTrue(app.focus() instanceof NaviItemView);
        app.keys(800, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("电影", ((NaviItemView) app.focus()).getNaviItem().name);
        assertEquals(1, pager.getCurrentItem());
        app.keys(800, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN); // past the head into its rows
        assertEquals(111001, app.focus().getId()); // the second slot of its first row (高分电影)
    }

    @Test
    public void rowsLoadPageByPageAsFocusGoesDownUntilTheTotal() throws Exception {
        MainActivity home = (MainActivity) app.launchHome();
        app.settle(1500);
        assertEquals(2, app.count("videodsk/layout ")); // page 0 of the first tab (3 of the 7 rows), and of the tab built beside it
        for (int i = 0; i < 16; i++) {
            app.keys(400, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        app.settle(1000);
        assertEquals(4, app.count("videodsk/layout ")); // pages 1 and 2 followed, and no more past the total
        MainFragment page = ((MainAdapter) ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter()).getFragment(0);
        assertTrue(AppDriver.texts(page.mRecyclerView).toString(), app.focus() instanceof SlotView2);
    }

    /** RIGHT past the last slot of a row keeps the page and its tab: only the tab bar moves the pages. */
    @Test
    public void rightAtTheEndOfARowKeepsThePage() throws Exception {
        MainActivity home = (MainActivity) app.launchHome();
        app.settle(1500);
        app.keys(400, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        View last = app.focus(); // the last slot of the second row
        app.keys(800, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(last, app.focus());
        assertEquals(0, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        View tab = AppDriver.find(home.getWindow().getDecorView(), v -> v instanceof NaviItemView && v.isSelected());
        assertEquals("精选", ((NaviItemView) tab).getNaviItem().name);
    }
}
