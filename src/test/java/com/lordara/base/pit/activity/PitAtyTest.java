/*
 * Replaces the static sApplicationHelper of BaseApplicationLike through reflection, reading it in
 * setUp and putting it back in tearDown so later tests see the app's own helper again. In
 * pagesRunTheirHandler an AppListener hands each placeholder Page recorders, and each Page's list
 * of calls is compared with the callbacks the placeholder should have forwarded. As the tests
 * show, PitAty3 reads index 2 of the routes, PitAty2 index 1, PitAtySingleTop1 index 0 of the
 * stubs and PitAtySingleTask1 index 0 of the window list.
 */
package com.lordara.base.pit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lordara.base.app.BaseActivity;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.pit.activity.base.PitAtyLifecycle;
import com.lordara.video.search.AppListener;
import com.lordara.video.search.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Placeholder activities: declared in the manifest, each runs the page handler its
 * application helper lists at its index, or closes at once where there is none.
 */
public class PitAtyTest extends AppTest {

    private Field helperField;
    private Object appHelper;

    @Before
    public void setUp() throws Exception {
        // Creates the application so the helper is in place before it is read.
        RuntimeEnvironment.getApplication();
        helperField = BaseApplicationLike.class.getDeclaredField("sApplicationHelper");
        helperField.setAccessible(true);
        appHelper = helperField.get(null);
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, since the field is static and shared by later tests.
        helperField.set(null, appHelper);
    }

    /** The app's own helper lists no handlers: every placeholder, started by its manifest entry, closes at once. */
    @Test
    public void appHelperHasNoPages() {
        for (Class<? extends Activity> cls : Arrays.asList(PitAty1.class, PitAty2.class, PitAty3.class,
                PitAtySingleTop1.class, PitAtySingleTask1.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            // Resolving shows each placeholder is declared in the manifest.
            assertTrue(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()) != null);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
            // Finishing right after create means the page closed itself for want of a handler.
            assertTrue(cls.getSimpleName(), c.get().isFinishing());
            c.destroy();
        }
    }

    /** Each placeholder takes the handler at its index of its own list, and forwards lifecycle and keys to it. */
    @Test
    public void pagesRunTheirHandler() throws Exception {
        final Page route0 = new Page("route0");
        final Page route2 = new Page("route2");
        final Page stub0 = new Page("stub0");
        final Page window0 = new Page("window0");
        helperField.set(null, new AppListener() {
            @Override
            public PitAtyLifecycle[] getActivityRoutes() {
                // Index 1 is null for PitAty2; route0 at index 0 is never taken by these classes,
                // as the last assertion checks.
                return new PitAtyLifecycle[]{route0, null, route2};
            }

            @Override
            public PitAtyLifecycle[] getActivityStubs() {
                return new PitAtyLifecycle[]{stub0};
            }

            @Override
            public PitAtyLifecycle[] getWindowActivities() {
                return new PitAtyLifecycle[]{window0};
            }
        });

        // setup() runs create through resume, so the page records create and resume before any
        // key.
        ActivityController<PitAty3> aty3 = Robolectric.buildActivity(PitAty3.class).setup();
        // KEYCODE_DPAD_DOWN is 20, which the page records as "keyDown 20" and then "keyUp 20".
        aty3.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        aty3.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        aty3.pause().stop().destroy();
        assertEquals(Arrays.asList("create", "resume", "keyDown 20", "keyUp 20", "pause", "stop", "destroy"), route2.calls);

        // a null entry at the index closes the page
        ActivityController<PitAty2> aty2 = Robolectric.buildActivity(PitAty2.class).create();
        assertTrue(aty2.get().isFinishing());
        aty2.destroy();

        ActivityController<PitAtySingleTop1> top = Robolectric.buildActivity(PitAtySingleTop1.class).setup();
        // A new intent to the started singleTop page is forwarded as onNewIntent.
        top.newIntent(new Intent().putExtra("again", true));
        assertEquals(Arrays.asList("create", "resume", "newIntent"), stub0.calls);

        // Only create runs here, so window0 records just "create".
        Robolectric.buildActivity(PitAtySingleTask1.class).create();
        assertEquals(Arrays.asList("create"), window0.calls);
        assertTrue(route0.calls.isEmpty());
    }

    /**
     * Records each forwarded callback in calls in arrival order, key callbacks with their key
     * code; getPageName returns the name it was built with.
     */
    private static class Page extends PitAtyLifecycle {
        final String name;
        final List<String> calls = new ArrayList<>();

        Page(String name) {
            this.name = name;
        }

        @Override
        public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
            calls.add("create");
        }

        @Override
        public void onResume(BaseActivity activity) {
            calls.add("resume");
        }

        @Override
        public void onPause(BaseActivity activity) {
            calls.add("pause");
        }

        @Override
        public void onStop(BaseActivity activity) {
            calls.add("stop");
        }

        @Override
        public void onDestroy(BaseActivity activity) {
            calls.add("destroy");
        }

        @Override
        public void onNewIntent(BaseActivity activity, Intent intent) {
            calls.add("newIntent");
        }

        @Override
        public void onKeyDown(BaseActivity activity, int keyCode, KeyEvent event) {
            calls.add("keyDown " + keyCode);
        }

        @Override
        public void onKeyUp(BaseActivity activity, int keyCode, KeyEvent event) {
            calls.add("keyUp " + keyCode);
        }

        @Override
        protected String getPageName(BaseActivity activity) {
            return name;
        }
    }
}
