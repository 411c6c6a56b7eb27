package com.lordara.video.search.business.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.business.ScreenRun;
import com.lordara.video.search.business.detail.DetailActivity;
import com.lordara.video.search.data.bean.HotScreen;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.database.HotListHelper;
import com.lordara.video.search.utils.SpHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** J15: the hot lists (deep link "hot"), their version and the HotListHelper cache. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HotActivityTest {

    private ScreenRun run;

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void boot() throws Exception {
        run = new ScreenRun();
    }

    @Test
    public void hotLinkShowsTheListsAndCachesThem() throws Exception {
        run.open(run.deepLink("hot"), 3000);
        run.top(HotActivity.class);
        List<String> texts = run.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("电视剧", "电影", "综艺", "动漫", "少儿")));
        // the first list (TV series, hottest first) is shown
        assertTrue(texts.toString(), texts.contains("长安夜行录"));
        assertTrue(run.requests().contains("GET v3/videodsk/hotlist 200"));
        assertEquals(3, SpHelper.getInstance().getInt("HotListVersion"));
        assertTrue(run.until(() -> HotListHelper.loadHotScreens().size() == 5, 2000));

        // the second series of the list opens its detail, the list named as its source
        run.press(KeyEvent.KEYCODE_DPAD_RIGHT, 500);
        run.press(KeyEvent.KEYCODE_DPAD_CENTER, 2000);
        Intent detail = run.top(DetailActivity.class).getIntent();
        assertEquals("我们的小日子", ((SearchItem) detail.getParcelableExtra("SearchItem")).name);
        assertEquals("电视剧", detail.getStringExtra("SrcDetail"));
    }

    @Test
    public void sameVersionKeepsTheCachedLists() throws Exception {
        List<HotScreen> cached = new Gson().fromJson("[{\"typename\":\"昨日热播\",\"items\":[{\"id\":1001,"
                + "\"name\":\"缓存里的片\",\"thumb\":\"\",\"typeid\":1,\"defAppId\":0,\"apps\":[]}]}]",
                new TypeToken<List<HotScreen>>() { }.getType());
        HotListHelper.saveHotScreens(cached);
        SpHelper.getInstance().putInt2("HotListVersion", 3);
        run.until(() -> !HotListHelper.loadHotScreens().isEmpty(), 2000);

        run.open(run.deepLink("hot"), 3000);
        List<String> texts = run.texts();
        // the server answers 204 for the version the app has: the cached lists stay
        assertTrue(run.requests().contains("GET v3/videodsk/hotlist 204"));
        assertTrue(texts.toString(), texts.contains("昨日热播"));
        assertTrue(texts.toString(), texts.contains("缓存里的片"));
        assertFalse(texts.toString(), texts.contains("长安夜行录"));
    }
}
