package com.lordara.video.search.business.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.R;
import com.lordara.video.search.business.ScreenDriver;
import com.lordara.video.search.business.ShadowNativeBlurProcess;
import com.lordara.video.search.business.actor.ActorActivity;
import com.lordara.video.search.data.bean.SearchItem;
import com.zalnotix.videobase.VideoInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** J10: the detail screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = ShadowNativeBlurProcess.class)
public class DetailActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void app() throws Exception {
        TestBackend.bindAppServices();
        TestBackend.handKeyList();
    }

    /** The intent a search hit builds (ActionLauncher.openDetailFull). */
    static Intent detailIntent(int videoId) {
        Application app = RuntimeEnvironment.getApplication();
        SearchItem item = new SearchItem();
        item.id = videoId;
        Intent intent = new Intent(app, DetailActivity.class);
        intent.putExtra("SearchItem", item);
        intent.putExtra("type", 4);
        intent.putExtra("SrcDetail", "");
        intent.putExtra("DefAppId", 0);
        return intent;
    }

    static DetailActivity openDetail(int videoId) throws Exception {
        DetailActivity activity = ScreenDriver.open(DetailActivity.class, detailIntent(videoId));
        assertTrue(ScreenDriver.settleUntil(5000, () -> activity.mLoadingView.getVisibility() != View.VISIBLE));
        return activity;
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Video 1002 has a free source (app 3) and a paid one (app 6): with app 6 installed, the
     * source policy (installed before free) puts it first. The page shows the name, year and cast;
     * a cast member opens the actor page.
     */
    @Test
    public void detailShowsSortedSourcesAndCastOpensActor() throws Exception {
        assertTrue(ScreenDriver.loadSourceApps());
        install("com.velreren.tv");
        DetailActivity activity = openDetail(1002);
        assertTrue(activity.mVideoNameView.getText().toString().startsWith("星港迷案  ("));
        assertEquals("导演：梁启明", activity.mVideoDirectorView.getText().toString());
        ViewGroup play = activity.mContainerPlayView;
        assertEquals(2, play.getChildCount());
        assertEquals(6, ((VideoInfo) play.getChildAt(0).getTag()).id);
        assertEquals(3, ((VideoInfo) play.getChildAt(1).getTag()).id);

        RecyclerView cast = ScreenDriver.find(activity.mLayoutTwoView, RecyclerView.class);
        assertEquals(3, cast.getAdapter().getItemCount());    // director, then the two actors
        cast.getLayoutManager().findViewByPosition(1).performClick();
        Intent actor = ScreenDriver.nextStarted();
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
        ScreenDriver.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DescDialog && dialog.isShowing());
        List<String> texts = ScreenDriver.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("剧情介绍"));
        assertTrue(texts.toString(), texts.get(texts.size() - 1).contains("人类走向星辰大海"));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(dialog.isShowing());
    }
}
