/*
 * Opens channel screens through the "subclass" deep link with id, typeid and name extras. It
 * checks which screen comes up, what it lists and where its filter and search entries lead.
 * navItem finds a view by the SubItem id in its tag: the film test clicks Integer.MAX_VALUE for
 * the filter entry and Integer.MAX_VALUE - 1 for the search entry. With typeid 4 the child screen
 * opens instead, and there the same entries are reached by keys.
 */
package com.lordara.video.search.business.subclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.business.filter.FilterActivity;
import com.lordara.video.search.business.search.SearchActivity;
import com.lordara.video.search.data.bean.SubItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Channels (deep link "subclass"): sublist, the sub-channel's videos, their filter and search buttons. */
public class SubclassActivityTest extends AppTest {

    /**
     * Returns the view whose tag is a SubItem with the given id, searching through app.find.
     */
    private View navItem(int id) {
        return app.find(v -> v.getTag() instanceof SubItem && ((SubItem) v.getTag()).id == id);
    }

    @Test
    public void channelShowsTheSubChannelAndOpensFilterAndSearch() throws Exception {
        // 电影, sub-channel 全部 (101)
        app.open(app.deepLink("subclass").putExtra("id", 1).putExtra("typeid", 1).putExtra("childid", 101)
                .putExtra("name", "电影"), 3000);
        SubclassActivity activity = app.top(SubclassActivity.class);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("电影", "电视剧", "搜索", "筛选", "精选", "全部", "冒险")));
        assertTrue(app.requests().toString(), app.requests().contains("GET v3/videodsk/subclassify 200"));
        // the catalogue's films, hottest first
        assertTrue(texts.toString(), texts.containsAll(List.of("山河远行", "铁甲边境", "雪国列车长")));

        // The filter screen receives type 1, the typeid passed in the link.
        app.click(navItem(Integer.MAX_VALUE));
        FilterActivity filter = app.top(FilterActivity.class);
        assertEquals(1, filter.getIntent().getIntExtra("type", 0));
        // The filter is finished and the looper settled, so the channel screen is back on top
        // before the search entry is clicked.
        filter.finish();
        app.settle(300);

        navItem(Integer.MAX_VALUE - 1).performClick();
        // Reads the next started intent from the Robolectric shadow application instead of waiting
        // for the search screen to come up.
        assertEquals(SearchActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kidsChannelOpensTheChildScreenWithItsVideos() throws Exception {
        // typeid 4 (少儿) opens the child screen
        app.open(app.deepLink("subclass").putExtra("id", 4).putExtra("typeid", 4).putExtra("name", "少儿"), 3000);
        // typeid 4 leads to SubclassChildActivity rather than SubclassActivity.
        app.top(SubclassChildActivity.class);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("精选", "早教", "小熊跳跳", "森林音乐会")));
        assertTrue(app.requests().contains("GET v3/videodsk/subclassify 200"));

        // up from the sub-channels to the search button, right to the filter button, OK
        app.keys(500, KeyEvent.KEYCODE_DPAD_UP);
        app.keys(500, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The longer 2 s wait gives the filter screen time to request filtertags.
        app.keys(2000, KeyEvent.KEYCODE_DPAD_CENTER);
        FilterActivity filter = app.top(FilterActivity.class);
        // The filter receives type 4, the kids' typeid.
        assertEquals(4, filter.getIntent().getIntExtra("type", 0));
        assertTrue(app.requests().contains("GET v3/videodsk/filtertags 200"));
    }
}
