package com.lordara.video.search.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.business.splash.SplashIntentActivity;
import com.lordara.video.search.database.BaseCollectionDao;
import com.lordara.video.search.database.GreenDaoDBHelper;
import com.lordara.video.search.utils.SpHelper;

import de.greenrobot.dao.AbstractDao;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

/**
 * Drives the app's screens for the tests of the business screens: boots the app against the
 * backend stand-in, opens an intent (a deep link through SplashIntentActivity, as the app's own
 * "common" slots do), creates the activities the app starts, runs the looper and the HTTP threads.
 */
public final class ScreenRun {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final Application app;
    public final BackendServer server;
    private final int logMark;

    /** Call first in @Before of a LazyApplication(ON) test, after TestBackend.start() in @BeforeClass. */
    public ScreenRun() throws Exception {
        server = TestBackend.start();
        logMark = server.getRequestLog().size();
        freshInstall();
        TestBackend.bindAppServices();
        TestBackend.handKeyList();
        app = RuntimeEnvironment.getApplication();
        GreenDaoDBHelper db = GreenDaoDBHelper.INSTANCE;
        for (AbstractDao<?, ?> dao : new AbstractDao<?, ?>[]{db.getHotListDao(), db.getSubjectDBDao(),
                db.getTrackVideoDao(), db.getStarScreenDBDao(), db.getNaviDBDao(), db.getLayoutHeadDBDao()}) {
            dao.deleteAll();
        }
    }

    /**
     * The app's process singletons (SpHelper's preferences, the databases) outlive a test in
     * this JVM; each test starts as a fresh install would.
     */
    private static void freshInstall() throws Exception {
        Field prefs = SpHelper.class.getDeclaredField("mPreferences");
        prefs.setAccessible(true);
        SharedPreferences old = (SharedPreferences) prefs.get(null);
        if (old != null) {
            old.edit().clear().commit();
        }
        Field collections = BaseCollectionDao.class.getDeclaredField("sharedDb");
        collections.setAccessible(true);
        collections.set(null, null); // reopened in this test's app data
    }

    /** The requests this test's app sent so far ("GET v3/videodsk/navi 200"). */
    public List<String> requests() {
        List<String> log = server.getRequestLog();
        return log.subList(logMark, log.size());
    }

    /** The deep-link intent SplashIntentActivity maps to a screen (stay=false: it finishes at once). */
    public Intent deepLink(String type) {
        return new Intent(app, SplashIntentActivity.class).putExtra("type", type).putExtra("stay", false);
    }

    /** Opens an intent and lets the app run for the given time. */
    public ScreenRun open(Intent intent, long millis) throws Exception {
        push(intent);
        settle(millis);
        return this;
    }

    /** Runs the main looper, the app's timers and the replies from its worker threads. */
    public void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
    }

    /**
     * Runs until the condition holds, or at most the given time, paced by the wall clock too (the
     * app's HTTP replies come from real threads); returns whether it held.
     */
    public boolean until(java.util.function.BooleanSupplier done, long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(80);
            settle(100);
        }
        return done.getAsBoolean();
    }

    private void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            push(next);
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).resume();
            }
        }
    }

    private void push(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
            if (intent.getComponent() == null) {
                return;
            }
        }
        if (!app.getPackageName().equals(intent.getComponent().getPackageName())) {
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** The activity on top (null when none is open). */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        Activity a = top();
        if (!cls.isInstance(a)) {
            throw new AssertionError("on top: " + (a == null ? "nothing" : a.getClass().getName()) + ", not " + cls.getName());
        }
        return (T) a;
    }

    /**
     * Sends a key (down and up) to the top activity, then runs for the given time. An arrow key
     * nothing handles moves the focus as Android's ViewRootImpl does, or gives it to the default view when
     * nothing has it (Robolectric's key path skips both).
     */
    public void press(int keyCode, long millis) throws Exception {
        boolean handled = top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        View focused = top().getWindow().getDecorView().findFocus();
        if (!handled && direction != 0 && focused == null) {
            top().getWindow().getDecorView().restoreDefaultFocus();
        } else if (!handled && direction != 0) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle(millis);
    }

    /** Clicks a view, then lets the app run (ButterKnife's click debounce is lifted by a posted task). */
    public void click(View view) throws Exception {
        view.performClick();
        settle(300);
    }

    /** The first shown view of the top activity that matches (null when none does). */
    public View find(java.util.function.Predicate<View> match) {
        return find(top().getWindow().getDecorView(), match);
    }

    private static View find(View view, java.util.function.Predicate<View> match) {
        if (!view.isShown()) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown on the top activity's window, in view order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        texts(top().getWindow().getDecorView(), out);
        return out;
    }

    public static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
