package com.lordara.video.search.business.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.video.search.AppDriver;
import com.lordara.video.search.AppTest;
import com.lordara.video.search.business.actor.ActorActivity;
import com.lordara.video.search.data.bean.SearchItem;
import com.zalnotix.videobase.VideoInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The detail screen against the backend stand-in. */
public class DetailActivityTest extends AppTest {

    /** The intent a search hit builds (ActionLauncher.openDetailFull). */
    public static Intent detailIntent(int videoId) {
        SearchItem item = new SearchItem();
        item.id = videoId;
        Intent intent = AppDriver.intent(DetailActivity.class);
        intent.putExtra("SearchItem", item);
        intent.putExtra("type", 4);
        intent.putExtra("SrcDetail", "");
        intent.putExtra("DefAppId", 0);
        return intent;
    }

    private DetailActivity openDetail(int videoId) throws Exception {
        DetailActivity activity = (DetailActivity) app.open(detailIntent(videoId));
        assertTrue(app.until(() -> activity.mLoadingView.getVisibility() != View.VISIBLE, 5000));
        return activity;
    }

    /**
     * Video 1002 has a free source (app 3) and a paid one (app 6): with app 6 installed, the
     * source policy (installed before free) puts it first. The page shows the name, year and cast;
     * a cast member opens the actor page.
     */
    @Test
    public void detailShowsSortedSourcesAndCastOpensActor() throws Exception {
        assertTrue(app.loadSourceApps());
        AppDriver.install("com.xunma.video", 0);
        DetailActivity activity = openDetail(1002);
        assertTrue(activity.mVideoNameView.getText().toString().startsWith("星港迷案  ("));
        assertEquals("导演：梁启明", activity.mVideoDirectorView.getText().toString());
        ViewGroup play = activity.mContainerPlayView;
        assertEquals(2, play.getChildCount());
        assertEquals(6, ((VideoInfo) play.getChildAt(0).getTag()).id);
        assertEquals(3, ((VideoInfo) play.getChildAt(1).getTag()).id);

        RecyclerView cast = (RecyclerView) AppDriver.find(activity.mLayoutTwoView, RecyclerView.class::isInstance);
        assertEquals(3, cast.getAdapter().getItemCount());    // director, then the two actors
        cast.getLayoutManager().findViewByPosition(1).performClick();
        Intent actor = app.nextStarted();
        assertEquals(ActorActivity.class.getName(), actor.getComponent().getClassName());
        assertEquals("陈志诚", actor.getStringExtra("Actor"));
    }

    /** A story over 110 characters is cut on the page; the story button shows it whole in DescDialog, which OK closes. */
    @Test
    public void longStoryOpensDescDialog() throws Exception {
        DetailActivity activity = openDetail(6004);
        String shown = activity.mVideoDescView.getText().toString();
        assertTrue(shown, shown.endsWith("......"));
        assertEquals(View.VISIBLE, activity.btVideoDesc.getVisibility());
        activity.btVideoDesc.performClick();
        app.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DescDialog && dialog.isShowing());
        List<String> texts = AppDriver.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("剧情介绍"));
        assertTrue(texts.toString(), texts.get(texts.size() - 1).contains("人类走向星辰大海"));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(dialog.isShowing());
    }
}
