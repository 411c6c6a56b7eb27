package com.lordara.video.search.business.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.video.search.R;
import com.lordara.video.search.business.KeyNames;
import com.lordara.video.search.business.ScreenRun;
import com.lordara.video.search.business.recommend.preference.UserPreferenceActivity;
import com.lordara.video.search.database.CollectionDao;
import com.zalnotix.source.MultiSource;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.source.request.SourceController;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** J20: recommendations (RecommendActivity: recommend, tags, ptags, comment, collect) and the preference screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = KeyNames.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecommendActivityTest {

    private ScreenRun run;

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void boot() throws Exception {
        run = new ScreenRun();
        Thread.sleep(1100); // the app drops a request repeated within 1 s: the last test's policy request
        // the source-app policy the launch loads (SplashActivity): recommendations keep only its sources
        MultiSource.INSTANCE.reqPolicy(new SourceController.SourceListener() {
            @Override
            public void onAppsLoaded(List<AppBean> apps) {
            }

            @Override
            public void onRequestError(String message, int errorCode, HttpError httpError) {
            }
        });
        assertTrue(run.until(() -> MultiSource.INSTANCE.getSourceApps() != null
                && !MultiSource.INSTANCE.getSourceApps().isEmpty(), 3000));
    }

    private void open(String category) throws Exception {
        run.open(new Intent(run.app, RecommendActivity.class).putExtra("category", category), 3000);
    }

    private String playTip() {
        return ((TextView) run.top().findViewById(R.id.tv_home_tip_play)).getText().toString();
    }

    @Test
    public void recommendsCollectsThenPicksATagAndGetsItsVideosFirst() throws Exception {
        open(null);
        assertTrue(run.requests().toString(), run.requests().containsAll(List.of("GET v3/videodsk/recommend 200",
                "GET v3/videodsk/tags 200", "GET v3/videodsk/comment 200")));
        // the hottest video first
        assertTrue(run.until(() -> "长安夜行录".equals(playTip()), 1000));
        // collect it
        run.click(run.top().findViewById(R.id.ll_home_collect));
        assertTrue(new CollectionDao().isCollected(2001));
        assertTrue(run.texts().toString(), run.texts().contains("已收藏"));

        CheckedTextView tag = (CheckedTextView) run.find(v -> v instanceof CheckedTextView
                && "国风".equals(((TextView) v).getText().toString()));
        run.click(tag);
        assertTrue(tag.isChecked());
        assertTrue(run.until(() -> run.requests().contains("GET v3/videodsk/ptags 200"), 2000));

        run.click(run.top().findViewById(R.id.btn_home_tag_submit));
        run.settle(1500);
        assertTrue(playTip(), run.until(() -> "山海异兽录".equals(playTip()), 1500));
    }

    /** 16161616 opens the preferences: the degrees come from the device's tag picks (校园: video 4003, 动漫, 日本, 2024). */
    @Test
    public void keySequenceOpensThePreferences() throws Exception {
        open(null);
        View tag = run.find(v -> v instanceof CheckedTextView && "校园".equals(((TextView) v).getText().toString()));
        run.click(tag);
        assertTrue(run.until(() -> run.requests().contains("GET v3/videodsk/ptags 200"), 2000));
        for (char c : "16161616".toCharArray()) {
            run.press(KeyEvent.KEYCODE_0 + (c - '0'), 100);
        }
        run.settle(2000);
        run.top(UserPreferenceActivity.class);
        assertTrue(run.requests().contains("GET v3/videodsk/preference 200"));
        assertTrue(run.texts().toString(), run.texts().containsAll(List.of("分类", "动漫", "校园", "奇幻", "日本", "2024")));
        assertFalse(run.texts().toString(), run.texts().contains("纪录片"));
        run.top().finish();
        run.settle(500);
        run.click(tag); // picked no more: the other tests start without picks
        run.settle(500);
    }

    @Test
    public void emptyCategoryShowsTheEmptyScreen() throws Exception {
        open("无此类");
        assertTrue(run.requests().contains("GET v3/videodsk/recommend 200"));
        assertEquals(View.GONE, run.top().findViewById(R.id.btn_home_play).getVisibility());
        assertEquals(View.GONE, run.top().findViewById(R.id.vp_poster).getVisibility());
        assertFalse(run.requests().toString(), run.requests().contains("GET v3/videodsk/comment 200"));
    }
}
