package com.lordara.video.search.business.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lordara.video.search.AppTest;

import org.junit.Test;

import java.util.List;

/** Filter by tags (FilterActivity as a channel's filter button opens it: filtertags, filtervideo). */
public class FilterActivityTest extends AppTest {

    private long filterRequests() {
        return app.requests().stream().filter("GET v3/videodsk/filtervideo 200"::equals).count();
    }

    private String focused() {
        return ((TextView) app.find(View::isFocused)).getText().toString();
    }

    @Test
    public void choosingATagFiltersTheVideosAndAChosenSetIsKept() throws Exception {
        // the films channel's filter button: type 1
        app.open(app.intent(FilterActivity.class).putExtra("type", 1), 3000);
        List<String> texts = app.texts();
        assertEquals("筛选 电影", texts.get(0));
        assertTrue(texts.toString(), texts.containsAll(List.of(" 冒险 ", " 内地 ", " 2024 ", "山河远行", "铁甲边境")));
        assertTrue(app.requests().contains("GET v3/videodsk/filtertags 200"));
        assertEquals(1, filterRequests());

        // OK on 冒险 (the focused tag): only the adventure film is left
        assertEquals(" 冒险 ", focused());
        app.keys(2000, KeyEvent.KEYCODE_DPAD_CENTER);
        texts = app.texts();
        assertEquals(2, filterRequests());
        assertTrue(texts.toString(), texts.contains("山河远行"));
        assertFalse(texts.toString(), texts.contains("铁甲边境"));

        // back to 全部: the first result is shown again from what the screen kept, not asked again
        app.keys(500, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(" 全部 ", focused());
        app.keys(2000, KeyEvent.KEYCODE_DPAD_CENTER);
        texts = app.texts();
        assertEquals(2, filterRequests());
        assertTrue(texts.toString(), texts.contains("铁甲边境"));
    }
}
