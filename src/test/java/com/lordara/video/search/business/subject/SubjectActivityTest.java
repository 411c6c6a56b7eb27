/*
 * Opens topic screens through the "subject" deep link and checks which view class fills the
 * container for each topic, the SubjectDao cache and collecting through CollectDao. open waits 2.5
 * s and returns the top SubjectActivity, and content returns the container's first child, or null
 * when it is empty. Topics 71 to 74 map in order to the four style views. Topic 73 tests a cached
 * copy, and topic 99 tests both an unknown topic and a cached topic whose style none of those
 * views handles.
 */
package com.lordara.video.search.business.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.business.detail.DetailActivity;
import com.lordara.video.search.business.subject.coverflow.CoverFlowContainerView;
import com.lordara.video.search.business.subject.list.SubjectDetailView;
import com.lordara.video.search.business.subject.list.SubjectInfoView;
import com.lordara.video.search.business.subject.list.SubjectListView;
import com.lordara.video.search.data.SubjectResp;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.database.CollectDao;
import com.lordara.video.search.database.SubjectDao;

import org.junit.Test;

/** A topic (deep link "subject" with its id), its four layout styles, the SubjectDao cache, collecting it. */
public class SubjectActivityTest extends AppTest {

    private SubjectActivity open(int id) throws Exception {
        app.open(app.deepLink("subject").putExtra("id", id), 2500);
        return app.top(SubjectActivity.class);
    }

    /**
     * Returning null for an empty container lets the tests assert that no style view was added.
     */
    private static View content(SubjectActivity activity) {
        ViewGroup container = activity.findViewById(R.id.container);
        return container.getChildCount() == 0 ? null : container.getChildAt(0);
    }

    @Test
    public void topicShowsItsStyleAndCanBeCollected() throws Exception {
        // Index n pairs with topic 71 + n; for example, n = 2 opens topic 73 and expects
        // SubjectInfoView.
        Class<?>[] styles = {SubjectListView.class, CoverFlowContainerView.class, SubjectInfoView.class, SubjectDetailView.class};
        for (int n = 0; n < 4; n++) {
            SubjectActivity activity = open(71 + n);
            assertEquals(styles[n], content(activity).getClass());
            // Every topic that is shown is also written to SubjectDao under its id.
            assertNotNull(SubjectDao.loadSubject(71 + n));
        }
        // the last one (国风奇幻): a video opens its detail with the topic as source
        app.keys(500, KeyEvent.KEYCODE_DPAD_DOWN);
        app.keys(2000, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = app.top(DetailActivity.class).getIntent();
        assertEquals("山海异兽录", ((SearchItem) detail.getParcelableExtra("SearchItem")).name);
        // SrcDetail carries the topic's name as the detail's source.
        assertEquals("国风奇幻", detail.getStringExtra("SrcDetail"));
        // Finishing the detail screen returns to topic 74's screen, which is read back from
        // app.top.
        app.top().finish();
        app.settle(500);
        // collect it, then un-collect it
        SubjectActivity activity = (SubjectActivity) app.top();
        assertTrue(app.texts().toString(), app.texts().contains("国风奇幻"));
        View collect = activity.findViewById(R.id.bt_collection);
        assertEquals(View.VISIBLE, collect.getVisibility());
        // The first click collects topic 74, and the first collected entry then has its name; the
        // second click removes it again.
        app.click(collect);
        assertTrue(new CollectDao().isCollected(74));
        assertEquals("国风奇幻", new CollectDao().getCollects(false).get(0).name);
        app.click(collect);
        assertFalse(new CollectDao().isCollected(74));
    }

    @Test
    public void cachedTopicOfTheSameVersionStays() throws Exception {
        // A cached topic 73 at version 1, named 缓存专题 and holding one video.
        SubjectResp cached = new com.google.gson.Gson().fromJson("{\"id\":73,\"version\":1,\"name\":\"缓存专题\","
                + "\"thumb\":\"\",\"background\":\"\",\"style\":\"landscape_same\",\"focusStyle\":\"normal\",\"lists\":"
                + "[{\"videoid\":1002,\"videoname\":\"星港迷案\",\"title\":\"星港迷案\",\"typeid\":1}]}", SubjectResp.class);
        SubjectDao.saveSubject(cached);
        open(73);
        // The backend still answers 200 for topic 73, yet the cached name is the one shown.
        assertTrue(app.requests().contains("GET v3/videodsk/subject 200"));
        assertTrue(app.texts().toString(), app.texts().contains("缓存专题"));
    }

    @Test
    public void unknownTopicShowsNothingAndCannotBeCollected() throws Exception {
        // Topic 99 gets a 204 and has no cache: the container stays empty and the loading view
        // stays visible.
        SubjectActivity activity = open(99);
        assertTrue(app.requests().contains("GET v3/videodsk/subject 204"));
        assertNull(content(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        // Clicking collect here adds nothing to CollectDao, and nothing is written to SubjectDao.
        app.click(activity.findViewById(R.id.bt_collection));
        assertFalse(new CollectDao().isCollected(99));
        assertNull(SubjectDao.loadSubject(99));
    }

    @Test
    public void topicOfAStyleThisVersionLacksOpensWithoutContent() throws Exception {
        org.robolectric.RuntimeEnvironment.getApplication(); // the app is up before its database is written
        // Style portrait_wall is not one of the four styles checked above; the screen stays open
        // with an empty container and a visible collect button.
        SubjectResp cached = new com.google.gson.Gson().fromJson("{\"id\":99,\"version\":1,\"name\":\"新样式专题\","
                + "\"thumb\":\"\",\"background\":\"\",\"style\":\"portrait_wall\",\"focusStyle\":\"normal\",\"lists\":"
                + "[{\"videoid\":1002,\"videoname\":\"星港迷案\",\"title\":\"星港迷案\",\"typeid\":1}]}", SubjectResp.class);
        SubjectDao.saveSubject(cached);
        SubjectActivity activity = open(99);
        assertFalse(activity.isFinishing());
        assertNull(content(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_collection).getVisibility());
    }
}
