package com.lordara.video.search.business.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.business.ScreenRun;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** J19: filter by tags (FilterActivity as a channel's filter button opens it: filtertags, filtervideo). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FilterActivityTest {

    private ScreenRun run;

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void boot() throws Exception {
        run = new ScreenRun();
    }

    private long filterRequests() {
        return run.requests().stream().filter("GET v3/videodsk/filtervideo 200"::equals).count();
    }

    private String focused() {
        return ((TextView) run.find(View::isFocused)).getText().toString();
    }

    @Test
    public void choosingATagFiltersTheVideosAndAChosenSetIsKept() throws Exception {
        // the films channel's filter button: type 1
        run.open(new Intent(run.app, FilterActivity.class).putExtra("type", 1), 3000);
        List<String> texts = run.texts();
        assertEquals("筛选 电影", texts.get(0));
        assertTrue(texts.toString(), texts.containsAll(List.of(" 冒险 ", " 内地 ", " 2024 ", "山河远行", "铁甲边境")));
        assertTrue(run.requests().contains("GET v3/videodsk/filtertags 200"));
        assertEquals(1, filterRequests());

        // OK on 冒险 (the focused tag): only the adventure film is left
        assertEquals(" 冒险 ", focused());
        run.press(KeyEvent.KEYCODE_DPAD_CENTER, 2000);
        texts = run.texts();
        assertEquals(2, filterRequests());
        assertTrue(texts.toString(), texts.contains("山河远行"));
        assertFalse(texts.toString(), texts.contains("铁甲边境"));

        // back to 全部: the first result is shown again from what the screen kept, not asked again
        run.press(KeyEvent.KEYCODE_DPAD_LEFT, 500);
        assertEquals(" 全部 ", focused());
        run.press(KeyEvent.KEYCODE_DPAD_CENTER, 2000);
        texts = run.texts();
        assertEquals(2, filterRequests());
        assertTrue(texts.toString(), texts.contains("铁甲边境"));
    }
}
