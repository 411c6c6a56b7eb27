package com.lordara.video.search.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.AppDriver;
import com.lordara.video.search.R;
import com.lordara.video.search.ShadowKeyCodeNames;
import com.lordara.video.search.ShadowScaledBitmap;
import com.lordara.video.search.business.main.nav.NaviItemView;
import com.lordara.video.search.business.main.slot.SlotView2;
import com.lordara.video.search.database.LayoutHeadDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/** J3 Home tabs and rows: navi tabs, layoutHead and paged layout rows, D-pad across tabs and slots. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = AppDriver.TV, shadows = {ShadowScaledBitmap.class, ShadowKeyCodeNames.class})
public class MainActivityTest {

    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void setUp() throws Exception {
        AppDriver.prepare();
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    @Test
    public void homeShowsTabsAndRowsAndDpadMovesAcrossThem() throws Exception {
        MainActivity home = (MainActivity) app.launchHome();
        app.settle(1500);
        List<String> tabs = new ArrayList<>();
        for (View tab : find(home.getWindow().getDecorView(), NaviItemView.class)) {
            tabs.add(((NaviItemView) tab).getNaviItem().name);
        }
        assertEquals("[精选, 电影, 电视剧, 少儿, 我的]", tabs.toString());
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(texts(pager.getChildAt(0)).contains("为你推荐")); // a layout row title of the 精选 page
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
        int from = TestBackend.start().getRequestLog().size();
        MainActivity home = (MainActivity) app.launchHome();
        app.settle(1500);
        assertEquals(2, layoutRequests(from)); // page 0 of the first tab (3 of the 7 rows), and of the tab built beside it
        for (int i = 0; i < 16; i++) {
            app.keys(400, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        app.settle(1000);
        assertEquals(4, layoutRequests(from)); // pages 1 and 2 followed, and no more past the total
        MainFragment page = ((MainAdapter) ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter()).getFragment(0);
        assertTrue(texts(page.mRecyclerView).toString(), app.focus() instanceof SlotView2);
    }

    private static int layoutRequests(int from) throws Exception {
        List<String> log = TestBackend.start().getRequestLog();
        int n = 0;
        for (String line : log.subList(from, log.size())) {
            n += line.startsWith("GET v3/videodsk/layout ") ? 1 : 0;
        }
        return n;
    }

    public static List<View> find(View view, Class<?> cls) {
        List<View> out = new ArrayList<>();
        if (cls.isInstance(view)) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(find(((ViewGroup) view).getChildAt(i), cls));
        }
        return out;
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (View text : find(view, TextView.class)) {
            out.add(((TextView) text).getText().toString());
        }
        return out;
    }
}
