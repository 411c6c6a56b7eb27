/*
 * The tests open RecommendActivity, with or without a category, after the source-app policy has
 * been loaded, then check the requests the screen makes, the title in its play tip, collecting,
 * and tag picks. playTip tells which video comes first, so the test can see the order change after
 * tags are submitted. Tag picks stay on the device, so the key-sequence test unpicks its tag at
 * the end to keep the other tests free of picks.
 */
package com.lordara.video.search.business.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.R;
import com.lordara.video.search.business.recommend.preference.UserPreferenceActivity;
import com.lordara.video.search.database.CollectionDao;

import org.junit.Test;

import java.util.List;

/** Recommendations (RecommendActivity: recommend, tags, ptags, comment, collect) and the preference screen. */
public class RecommendActivityTest extends AppTest {

    private void open(String category) throws Exception {
        // the source-app policy the launch loads (SplashActivity): recommendations keep only its sources
        assertTrue(app.loadSourceApps());
        // The category extra may be null; in that case it is put on the intent as null.
        app.open(app.intent(RecommendActivity.class).putExtra("category", category), 3000);
    }

    private String playTip() {
        return ((TextView) app.top().findViewById(R.id.tv_home_tip_play)).getText().toString();
    }

    @Test
    public void recommendsCollectsThenPicksATagAndGetsItsVideosFirst() throws Exception {
        open(null);
        assertTrue(app.requests().toString(), app.requests().containsAll(List.of("GET v3/videodsk/recommend 200",
                "GET v3/videodsk/tags 200", "GET v3/videodsk/comment 200")));
        // the hottest video first
        assertTrue(app.until(() -> "长安夜行录".equals(playTip()), 1000));
        // collect it
        app.click(app.top().findViewById(R.id.ll_home_collect));
        // The collect click must write to the same CollectionDao store that the test reads back
        // here.
        assertTrue(new CollectionDao().isCollected(2001));
        assertTrue(app.texts().toString(), app.texts().contains("已收藏"));

        CheckedTextView tag = (CheckedTextView) app.find(v -> v instanceof CheckedTextView
                && "国风".equals(((TextView) v).getText().toString()));
        // One click checks the tag and sends a ptags request; the until waits up to 2 s for that
        // request.
        app.click(tag);
        assertTrue(tag.isChecked());
        assertTrue(app.until(() -> app.requests().contains("GET v3/videodsk/ptags 200"), 2000));

        app.click(app.top().findViewById(R.id.btn_home_tag_submit));
        app.settle(1500);
        // After submitting, the picked tag's video is expected to take the first place within 1.5
        // s.
        assertTrue(playTip(), app.until(() -> "山海异兽录".equals(playTip()), 1500));
    }

    /** 16161616 opens the preferences: the degrees come from the device's tag picks (校园: video 4003, 动漫, 日本, 2024). */
    @Test
    public void keySequenceOpensThePreferences() throws Exception {
        open(null);
        View tag = app.find(v -> v instanceof CheckedTextView && "校园".equals(((TextView) v).getText().toString()));
        app.click(tag);
        assertTrue(app.until(() -> app.requests().contains("GET v3/videodsk/ptags 200"), 2000));
        for (char c : "16161616".toCharArray()) {
            // The key codes KEYCODE_0 to KEYCODE_9 are consecutive, so a digit's offset from '0'
            // selects its key; for example, '6' gives KEYCODE_0 + 6, which is KEYCODE_6.
            app.keys(100, KeyEvent.KEYCODE_0 + (c - '0'));
        }
        app.settle(2000);
        app.top(UserPreferenceActivity.class);
        assertTrue(app.requests().contains("GET v3/videodsk/preference 200"));
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("分类", "动漫", "校园", "奇幻", "日本", "2024")));
        // 纪录片 is not among the degrees from the device's picks, so it must not be listed.
        assertFalse(app.texts().toString(), app.texts().contains("纪录片"));
        app.top().finish();
        app.settle(500);
        // A second click unchecks the tag and removes the pick made above.
        app.click(tag); // picked no more: the other tests start without picks
        app.settle(500);
    }

    @Test
    public void emptyCategoryShowsTheEmptyScreen() throws Exception {
        // A category with no videos still gets a recommend reply of 200.
        open("无此类");
        assertTrue(app.requests().contains("GET v3/videodsk/recommend 200"));
        assertEquals(View.GONE, app.top().findViewById(R.id.btn_home_play).getVisibility());
        assertEquals(View.GONE, app.top().findViewById(R.id.vp_poster).getVisibility());
        // With no video to show, no comment request follows.
        assertFalse(app.requests().toString(), app.requests().contains("GET v3/videodsk/comment 200"));
    }
}
