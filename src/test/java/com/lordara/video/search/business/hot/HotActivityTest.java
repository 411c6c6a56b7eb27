package com.lordara.video.search.business.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.business.detail.DetailActivity;
import com.lordara.video.search.data.bean.HotScreen;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.database.HotListHelper;
import com.lordara.video.search.utils.SpHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The hot lists (deep link "hot"), their version and the HotListHelper cache. */
public class HotActivityTest extends AppTest {

    @Test
    public void hotLinkShowsTheListsAndCachesThem() throws Exception {
        app.open(app.deepLink("hot"), 3000);
        app.top(HotActivity.class);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("电视剧", "电影", "综艺", "动漫", "少儿")));
        // the first list (TV series, hottest first) is shown
        assertTrue(texts.toString(), texts.contains("长安夜行录"));
        assertTrue(app.requests().contains("GET v3/videodsk/hotlist 200"));
        assertEquals(3, SpHelper.getInstance().getInt("HotListVersion"));
        assertTrue(app.until(() -> HotListHelper.loadHotScreens().size() == 5, 2000));

        // the second series of the list opens its detail, the list named as its source
        app.keys(500, KeyEvent.KEYCODE_DPAD_RIGHT);
        app.keys(2000, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = app.top(DetailActivity.class).getIntent();
        assertEquals("我们的小日子", ((SearchItem) detail.getParcelableExtra("SearchItem")).name);
        assertEquals("电视剧", detail.getStringExtra("SrcDetail"));
    }

    @Test
    public void sameVersionKeepsTheCachedLists() throws Exception {
        List<HotScreen> cached = new Gson().fromJson("[{\"typename\":\"昨日热播\",\"items\":[{\"id\":1001,"
                + "\"name\":\"缓存里的片\",\"thumb\":\"\",\"typeid\":1,\"defAppId\":0,\"apps\":[]}]}]",
                new TypeToken<List<HotScreen>>() { }.getType());
        HotListHelper.saveHotScreens(cached);
        SpHelper.getInstance().putInt("HotListVersion", 3);
        app.until(() -> !HotListHelper.loadHotScreens().isEmpty(), 2000);

        app.open(app.deepLink("hot"), 3000);
        List<String> texts = app.texts();
        // the server answers 204 for the version the app has: the cached lists stay
        assertTrue(app.requests().contains("GET v3/videodsk/hotlist 204"));
        assertTrue(texts.toString(), texts.contains("昨日热播"));
        assertTrue(texts.toString(), texts.contains("缓存里的片"));
        assertFalse(texts.toString(), texts.contains("长安夜行录"));
    }

    @Test
    public void sameVersionWithAnEmptyCacheShowsTheLists() throws Exception {
        RuntimeEnvironment.getApplication();
        // the version is stored but the lists were never cached (the app stopped in between)
        SpHelper.getInstance().putInt("HotListVersion", 3);

        app.open(app.deepLink("hot"), 3000);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("长安夜行录"));
    }
}
