package com.lordara.video.search.business.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;
import com.lordara.video.search.business.ScreenRun;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** J13: the actor page's edge cases, opened as the ranking and the detail cast row open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ActorActivityTest {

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
    public void noActorNameClosesThePageWithoutAsking() throws Exception {
        run.open(new Intent(run.app, ActorActivity.class), 1000);
        assertEquals(null, run.top());
        assertFalse(run.requests().toString(), run.requests().contains("GET v3/videodsk/actorsearch 200"));
    }

    @Test
    public void personWithoutVideosShowsNoWorksRow() throws Exception {
        run.open(new Intent(run.app, ActorActivity.class).putExtra("Actor", "无名氏"), 2000);
        ActorActivity actor = run.top(ActorActivity.class);
        assertTrue(run.requests().contains("GET v3/videodsk/actorsearch 200"));
        assertTrue(run.texts().toString(), run.texts().contains("无名氏"));
        assertEquals(View.GONE, actor.findViewById(R.id.layout_two).getVisibility());
        assertEquals(View.GONE, actor.findViewById(R.id.loading).getVisibility());
    }
}
