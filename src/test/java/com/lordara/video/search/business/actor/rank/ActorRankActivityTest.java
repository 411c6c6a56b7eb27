package com.lordara.video.search.business.actor.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.business.ScreenRun;
import com.lordara.video.search.business.actor.ActorActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** J13: the star ranking (deep link "superstar") and the actor page it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ActorRankActivityTest {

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
    public void rankingOpensTheActorPageOfTheFocusedStar() throws Exception {
        run.open(run.deepLink("superstar"), 3000);
        run.top(ActorRankActivity.class);
        List<String> texts = run.texts();
        // the hottest three carry their rank; 林青远 leads the stand-in's catalogue
        assertEquals(texts.toString(), "第1名", texts.get(1));
        assertEquals("林青远", texts.get(2));
        assertTrue(run.requests().toString(), run.requests().contains("GET v3/videodsk/actorrank 200"));

        run.press(KeyEvent.KEYCODE_DPAD_CENTER, 3000);
        ActorActivity actor = run.top(ActorActivity.class);
        assertEquals("林青远", actor.getIntent().getStringExtra("Actor"));
        assertTrue(run.requests().contains("GET v3/videodsk/actorsearch 200"));
        texts = run.texts();
        assertTrue(texts.toString(), texts.contains("林青远"));
        // the actor's videos are listed
        assertTrue(texts.toString(), texts.contains("山河远行"));
    }
}
