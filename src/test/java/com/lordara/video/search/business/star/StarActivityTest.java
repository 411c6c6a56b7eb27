/*
 * Opens the kids' star screen through the "childstar" deep link and checks both the fresh-fetch
 * path and the cached path. The first test expects a 200 reply, a stored version of 2 and two
 * screens in StarScreenDao. It then registers this instance on EventBus, so onPlay collects each
 * PlayVideoEvent into played while keys are sent. The second test seeds the DAO and version 2
 * first, so the backend answers 204 and the cached screen is shown instead.
 */
package com.lordara.video.search.business.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.data.bean.StarScreen;
import com.lordara.video.search.data.event.PlayVideoEvent;
import com.lordara.video.search.database.StarScreenDao;
import com.lordara.video.search.utils.SpHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/** The kids' stars (deep link "childstar"), their version and the StarScreenDao cache. */
public class StarActivityTest extends AppTest {

    @Test
    public void childStarLinkShowsTheStarsAndCachesThem() throws Exception {
        app.open(app.deepLink("childstar"), 3000);
        app.top(StarActivity.class);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("动画明星", "动物朋友", "豆豆", "果果")));
        assertTrue(app.requests().contains("GET v3/videodsk/shaoerstar 200"));
        assertEquals(2, SpHelper.getInstance().getInt("ShaoErStarVersion"));
        // The check polls for up to 2 s, so the DAO write may finish after the screen is drawn.
        assertTrue(app.until(() -> StarScreenDao.loadStarScreens().size() == 2, 2000));

        // down to the first star (豆豆), OK: the background player is asked to play its video
        EventBus.getDefault().register(this);
        try {
            app.keys(500, KeyEvent.KEYCODE_DPAD_DOWN);
            app.keys(500, KeyEvent.KEYCODE_DPAD_CENTER);
        } finally {
            // Unregistering in finally keeps this instance off the default bus even when a key
            // step throws.
            EventBus.getDefault().unregister(this);
        }
        // Exactly one event is expected: DOWN then OK on 豆豆 posts a single play request, with
        // video id 5001 and the screen name as srcDetail.
        assertEquals(1, played.size());
        assertEquals(5001, played.get(0).video.getId());
        assertEquals("动画明星", played.get(0).srcDetail);
    }

    /**
     * JUnit creates a new instance for each test method, so the list starts empty, and only onPlay
     * fills it while this instance is registered.
     */
    private final List<PlayVideoEvent> played = new ArrayList<>();

    /**
     * EventBus calls this for every PlayVideoEvent posted while the instance is registered.
     */
    @Subscribe
    public void onPlay(PlayVideoEvent event) {
        played.add(event);
    }

    @Test
    public void sameVersionKeepsTheCachedStars() throws Exception {
        // The application is created before the DAO and SpHelper are written.
        RuntimeEnvironment.getApplication();
        // Builds one screen, id 7 and named 缓存明星, holding one pure slot; the TypeToken gives Gson
        // the list's element type.
        List<StarScreen> cached = new Gson().fromJson("[{\"id\":7,\"name\":\"缓存明星\",\"slots\":[{\"id\":970,"
                + "\"slotType\":\"pure\",\"pure\":{\"url\":\"\",\"title\":\"小缓存\",\"count\":\"1\",\"showTitle\":true,"
                + "\"showCount\":false,\"focusType\":\"\"}}]}]", new TypeToken<List<StarScreen>>() { }.getType());
        StarScreenDao.saveStarScreens(cached);
        // Version 2 equals the version the first test sees stored, so the request returns 204 and
        // the cached screens stay.
        SpHelper.getInstance().putInt("ShaoErStarVersion", 2);
        // The result of until is not asserted; the call only waits until the saved screens can be
        // read back.
        app.until(() -> !StarScreenDao.loadStarScreens().isEmpty(), 2000);

        app.open(app.deepLink("childstar"), 3000);
        List<String> texts = app.texts();
        assertTrue(app.requests().contains("GET v3/videodsk/shaoerstar 204"));
        assertTrue(texts.toString(), texts.contains("缓存明星"));
        assertFalse(texts.toString(), texts.contains("动画明星"));
    }
}
