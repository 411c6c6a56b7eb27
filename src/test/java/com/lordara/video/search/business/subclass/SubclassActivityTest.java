package com.lordara.video.search.business.subclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.business.ScreenRun;
import com.lordara.video.search.business.filter.FilterActivity;
import com.lordara.video.search.business.search.SearchActivity;
import com.lordara.video.search.data.bean.SubItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** J18: channels (deep link "subclass"): sublist, the sub-channel's videos, their filter and search buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SubclassActivityTest {

    private ScreenRun run;

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void boot() throws Exception {
        run = new ScreenRun();
    }

    private View navItem(int id) {
        return run.find(v -> v.getTag() instanceof SubItem && ((SubItem) v.getTag()).id == id);
    }

    @Test
    public void channelShowsTheSubChannelAndOpensFilterAndSearch() throws Exception {
        // 电影, sub-channel 全部 (101)
        run.open(run.deepLink("subclass").putExtra("id", 1).putExtra("typeid", 1).putExtra("childid", 101)
                .putExtra("name", "电影"), 3000);
        SubclassActivity activity = run.top(SubclassActivity.class);
        List<String> texts = run.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("电影", "电视剧", "搜索", "筛选", "精选", "全部", "冒险")));
        assertTrue(run.requests().toString(), run.requests().contains("GET v3/videodsk/subclassify 200"));
        // the eight films of the catalogue, hottest first
        assertTrue(texts.toString(), texts.containsAll(List.of("山河远行", "铁甲边境", "雪国列车长")));

        run.click(navItem(Integer.MAX_VALUE));
        FilterActivity filter = run.top(FilterActivity.class);
        assertEquals(1, filter.getIntent().getIntExtra("type", 0));
        filter.finish();
        run.settle(300);

        navItem(Integer.MAX_VALUE - 1).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(run.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kidsChannelOpensTheChildScreenWithItsVideos() throws Exception {
        // typeid 4 (少儿) opens the child screen
        run.open(run.deepLink("subclass").putExtra("id", 4).putExtra("typeid", 4).putExtra("name", "少儿"), 3000);
        run.top(SubclassChildActivity.class);
        List<String> texts = run.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("精选", "早教", "小熊跳跳", "森林音乐会")));
        assertTrue(run.requests().contains("GET v3/videodsk/subclassify 200"));

        // up from the sub-channels to the search button, right to the filter button, OK
        run.press(KeyEvent.KEYCODE_DPAD_UP, 500);
        run.press(KeyEvent.KEYCODE_DPAD_RIGHT, 500);
        run.press(KeyEvent.KEYCODE_DPAD_CENTER, 2000);
        FilterActivity filter = run.top(FilterActivity.class);
        assertEquals(4, filter.getIntent().getIntExtra("type", 0));
        assertTrue(run.requests().contains("GET v3/videodsk/filtertags 200"));
    }
}
