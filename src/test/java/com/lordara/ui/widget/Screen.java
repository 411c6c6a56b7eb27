package com.lordara.ui.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lordara.base.nhttp.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives one screen of the booted app for the widget tests: opens it with the intent its caller
 * builds, runs the looper and the app's worker threads, presses D-pad keys, follows started screens.
 */
final class Screen {

    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Boots the app against the backend stand-in; call in @Before (the test class is LazyApplication ON). */
    static Application boot() throws Exception {
        TestBackend.start();
        TestBackend.bindAppServices();
        TestBackend.handKeyList();
        Application app = RuntimeEnvironment.getApplication();
        // a TV has no touch screen: windows start out of touch mode, so a screen's first
        // focusable takes focus
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        return app;
    }

    Activity open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true));
        return top();
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper and lets the app's worker threads answer, for about millis of app time. */
    void settle(long millis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    open(next);
                }
            }
        }
    }

    /**
     * Sends the key through the window's input stages as the device does, so that the focus
     * search of unhandled D-pad keys runs too.
     */
    void press(int keyCode) throws InterruptedException {
        tap(keyCode);
        // at least 80 ms of wall time too: some lists drop an arrow that comes within 70 ms of
        // the last one by the system clock
        settle(400);
    }

    /** Sends the key (down and up) with no time passing after it. */
    void tap(int keyCode) {
        android.view.ViewRootImpl root = top().getWindow().getDecorView().getViewRootImpl();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            long now = android.os.SystemClock.uptimeMillis();
            root.dispatchInputEvent(new KeyEvent(now, now, action, keyCode, 0, 0, -1, 0, 0,
                    android.view.InputDevice.SOURCE_DPAD));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    View focus() {
        return top().getWindow().getDecorView().findFocus();
    }

    String focusId() {
        View v = focus();
        if (v == null || v.getId() == View.NO_ID) {
            return String.valueOf(v);
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return v.getClass().getSimpleName() + " id " + v.getId();
        }
    }
}
