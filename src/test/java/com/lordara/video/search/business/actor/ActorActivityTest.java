/*
 * Opens ActorActivity directly, with and without the "Actor" extra. It checks, through the request
 * log and the visible texts, whether the page queries actorsearch and which views it hides.
 */
package com.lordara.video.search.business.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;

import org.junit.Test;

/** The actor page's edge cases, opened as the ranking and the detail cast row open it. */
public class ActorActivityTest extends AppTest {

    @Test
    public void noActorNameClosesThePageWithoutAsking() throws Exception {
        app.open(app.intent(ActorActivity.class), 1000);
        // top() is null because the page has closed itself within the 1 s wait, and the request
        // log shows no actorsearch call.
        assertEquals(null, app.top());
        assertFalse(app.requests().toString(), app.requests().contains("GET v3/videodsk/actorsearch 200"));
    }

    @Test
    public void personWithoutVideosShowsNoWorksRow() throws Exception {
        app.open(app.intent(ActorActivity.class).putExtra("Actor", "无名氏"), 2000);
        ActorActivity actor = app.top(ActorActivity.class);
        assertTrue(app.requests().contains("GET v3/videodsk/actorsearch 200"));
        assertTrue(app.texts().toString(), app.texts().contains("无名氏"));
        // With no videos for that name, the works row and the loading view are both GONE once the
        // search has answered.
        assertEquals(View.GONE, actor.findViewById(R.id.layout_two).getVisibility());
        assertEquals(View.GONE, actor.findViewById(R.id.loading).getVisibility());
    }
}
