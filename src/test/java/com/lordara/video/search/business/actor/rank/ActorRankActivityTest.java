package com.lordara.video.search.business.actor.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.business.actor.ActorActivity;

import org.junit.Test;

import java.util.List;

/** The star ranking (deep link "superstar") and the actor page it opens. */
public class ActorRankActivityTest extends AppTest {

    @Test
    public void rankingOpensTheActorPageOfTheFocusedStar() throws Exception {
        app.open(app.deepLink("superstar"), 3000);
        app.top(ActorRankActivity.class);
        List<String> texts = app.texts();
        // the hottest three carry their rank; 林青远 leads the stand-in's catalogue
        assertEquals(texts.toString(), "第1名", texts.get(1));
        assertEquals("林青远", texts.get(2));
        assertTrue(app.requests().toString(), app.requests().contains("GET v3/videodsk/actorrank 200"));

        app.keys(3000, KeyEvent.KEYCODE_DPAD_CENTER);
        ActorActivity actor = app.top(ActorActivity.class);
        assertEquals("林青远", actor.getIntent().getStringExtra("Actor"));
        assertTrue(app.requests().contains("GET v3/videodsk/actorsearch 200"));
        texts = app.texts();
        assertTrue(texts.toString(), texts.contains("林青远"));
        // the actor's videos are listed
        assertTrue(texts.toString(), texts.contains("山河远行"));
    }
}
