package com.lordara.video.search.business.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.business.ScreenRun;
import com.lordara.video.search.data.bean.StarScreen;
import com.lordara.video.search.data.event.PlayVideoEvent;
import com.lordara.video.search.database.StarScreenDao;
import com.lordara.video.search.utils.SpHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/** J16: the kids' stars (deep link "childstar"), their version and the StarScreenDao cache. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StarActivityTest {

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
    public void childStarLinkShowsTheStarsAndCachesThem() throws Exception {
        run.open(run.deepLink("childstar"), 3000);
        run.top(StarActivity.class);
        List<String> texts = run.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("动画明星", "动物朋友", "豆豆", "果果")));
        assertTrue(run.requests().contains("GET v3/videodsk/shaoerstar 200"));
        assertEquals(2, SpHelper.getInstance().getInt("ShaoErStarVersion"));
        assertTrue(run.until(() -> StarScreenDao.loadStarScreens().size() == 2, 2000));

        // down to the first star (豆豆), OK: the background player is asked to play its video
        EventBus.getDefault().register(this);
        try {
            run.press(KeyEvent.KEYCODE_DPAD_DOWN, 500);
            run.press(KeyEvent.KEYCODE_DPAD_CENTER, 500);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, played.size());
        assertEquals(5001, played.get(0).video.getId());
        assertEquals("动画明星", played.get(0).srcDetail);
    }

    private final List<PlayVideoEvent> played = new ArrayList<>();

    @Subscribe
    public void onPlay(PlayVideoEvent event) {
        played.add(event);
    }

    @Test
    public void sameVersionKeepsTheCachedStars() throws Exception {
        List<StarScreen> cached = new Gson().fromJson("[{\"id\":7,\"name\":\"缓存明星\",\"slots\":[{\"id\":970,"
                + "\"slotType\":\"pure\",\"pure\":{\"url\":\"\",\"title\":\"小缓存\",\"count\":\"1\",\"showTitle\":true,"
                + "\"showCount\":false,\"focusType\":\"\"}}]}]", new TypeToken<List<StarScreen>>() { }.getType());
        StarScreenDao.saveStarScreens(cached);
        SpHelper.getInstance().putInt2("ShaoErStarVersion", 2);
        run.until(() -> !StarScreenDao.loadStarScreens().isEmpty(), 2000);

        run.open(run.deepLink("childstar"), 3000);
        List<String> texts = run.texts();
        assertTrue(run.requests().contains("GET v3/videodsk/shaoerstar 204"));
        assertTrue(texts.toString(), texts.contains("缓存明星"));
        assertFalse(texts.toString(), texts.contains("动画明星"));
    }
}
