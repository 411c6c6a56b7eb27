package com.lordara.video.search.business.catchvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.lordara.video.search.AppTest;
import com.lordara.video.search.business.detail.DetailActivity;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.database.TrackDao;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

/** The series calendar (deep link "zhuiju"), this week's days, today's series, kept in TrackDao. */
public class CatchActivityTest extends AppTest {

    /** The stand-in's calendar: the series of each weekday, Monday first. */
    private static final String[][] WEEK = {{"长安夜行录", "剑与魔法学院"}, {"我们的小日子", "歌声嘹亮"},
            {"周末去哪儿", "数字王国"}, {"律政新人"}, {"龙骑少年"}, {"脱口秀之夜"}, {"逆光少年"}};

    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    @Test
    public void calendarShowsTheWeekWithTodaysSeriesAndKeepsIt() throws Exception {
        app.open(app.deepLink("zhuiju"), 3000);
        app.top(CatchActivity.class);
        List<String> texts = app.texts();
        for (String day : DAYS) {
            assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith(day + " ")));
        }
        // today's tab is the one selected: its series are the ones listed
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (String name : WEEK[today]) {
            assertTrue(texts.toString(), texts.contains(name));
        }
        for (String name : WEEK[(today + 1) % 7]) {
            assertTrue(texts.toString(), !texts.contains(name));
        }
        assertTrue(app.until(() -> TrackDao.loadTracks().size() == 7, 2000));
        assertEquals(WEEK[0][0], TrackDao.loadTracks().get(0).getItems().get(0).getName());
    }

    @Test
    public void aSeriesOpensItsDetailNamingTodaysTab() throws Exception {
        app.open(app.deepLink("zhuiju"), 3000);
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        String todayTab = app.texts().stream().filter(t -> t.startsWith(DAYS[today] + " ")).findFirst().get();
        // from the day tabs right into the grid, OK on the first series
        app.keys(500, KeyEvent.KEYCODE_DPAD_RIGHT);
        app.keys(2000, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = app.top(DetailActivity.class).getIntent();
        assertEquals(WEEK[today][0], ((SearchItem) detail.getParcelableExtra("SearchItem")).name);
        assertEquals(todayTab, detail.getStringExtra("SrcDetail"));
    }
}
