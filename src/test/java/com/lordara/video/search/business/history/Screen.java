package com.lordara.video.search.business.history;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives a screen as AppRun does: runs the main looper with the app's timers and worker-thread
 * replies, creates the services the app starts (once), and reads what the user sees.
 */
final class Screen {

    final List<Service> services = new ArrayList<>();
    final List<Intent> startedActivities = new ArrayList<>();
    ActivityController<? extends Activity> controller;

    /**
     * Opens the screen once the services that the app started at its start are running (as they
     * are by the time a user reaches any screen past the launcher).
     */
    <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        allowSubscribers(HistoryPresenter.class);
        follow();
        controller = Robolectric.buildActivity(cls, intent).setup();
        settle(500);
        return cls.cast(controller.get());
    }

    /**
     * Ends the screen and the services as Android would, so that nothing of this test stays
     * registered on the app's EventBus or signed in for the next one (the JVM and its statics
     * outlive a test).
     */
    void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        for (Service s : services) {
            s.onDestroy();
        }
        com.lordara.video.search.account.Session.clearLoginCache();
        // The pause queued the app's 2 s foreground check on its single shared worker
        // (DataEngine2.executor), which waits on the SystemClock that Robolectric resets for the
        // next test: let that time pass now, and the worker finish, or it blocks the next test.
        java.util.concurrent.Future<?> idle = com.lordara.base.nhttp.DataEngine2.executor.submit(() -> { });
        for (int i = 0; i < 40 && !idle.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                idle.get(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // not yet
            }
        }
        if (!idle.isDone()) {
            throw new AssertionError("the app's worker is still busy");
        }
    }

    /** Runs the main looper for about millis, letting HTTP worker threads answer in between. */
    void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            // services the app started are created first, as Android creates them before
            // later messages (HTTP replies) reach the main thread
            follow();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
    }

    /** Settles until the condition holds or about millis have passed; returns the condition. */
    boolean settleUntil(long millis, java.util.function.BooleanSupplier done) throws Exception {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 100) {
            settle(100);
        }
        return done.getAsBoolean();
    }

    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            startedActivities.add(next);
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            Class<?> cls = Class.forName(next.getComponent().getClassName());
            boolean running = false;
            for (Service s : services) {
                running |= s.getClass() == cls;
            }
            if (!running) {
                services.add(Robolectric.buildService(cls.asSubclass(Service.class), next)
                        .create().startCommand(0, 1).get());
            }
        }
    }

    void press(int keyCode) throws Exception {
        Dialog dialog = dialog();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, keyCode);
            if (dialog != null) {
                dialog.dispatchKeyEvent(event);
            } else {
                controller.get().dispatchKeyEvent(event);
            }
        }
        settle(300);
    }

    static Dialog dialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /**
     * Host difference: Android's reflection lets EventBus call a public subscriber method of a
     * package-private class (ART checks only the member's own access), the JVM does not. Opens
     * such a class's subscriber methods as ART would, in EventBus's own method cache.
     */
    static void allowSubscribers(Class<?>... classes) throws Exception {
        Object bus = de.greenrobot.event.EventBus.getDefault();
        java.lang.reflect.Field finderField = bus.getClass().getDeclaredField("subscriberMethodFinder");
        finderField.setAccessible(true);
        Object finder = finderField.get(bus);
        java.lang.reflect.Method find = finder.getClass().getDeclaredMethod("findSubscriberMethods", Class.class, boolean.class);
        find.setAccessible(true);
        for (Class<?> cls : classes) {
            for (Object subscriberMethod : (List<?>) find.invoke(finder, cls, false)) {
                java.lang.reflect.Field method = subscriberMethod.getClass().getDeclaredField("method");
                method.setAccessible(true);
                ((java.lang.reflect.Method) method.get(subscriberMethod)).setAccessible(true);
            }
        }
    }

    /**
     * Host limit: Robolectric's legacy bitmaps (the only graphics mode on every host) hold no
     * pixels for a scaled window capture, so a BlurDialog's background blur would fail on them.
     * Drops the capture the dialog queued on show(); the dialog itself works as before.
     */
    static void skipBlur(Dialog dialog) throws Exception {
        Class<?> cls = com.zalnotix.ui.base.app.BlurDialog.class;
        java.lang.reflect.Field handler = cls.getDeclaredField("handler");
        java.lang.reflect.Field capture = cls.getDeclaredField("captureScreenRunnable");
        handler.setAccessible(true);
        capture.setAccessible(true);
        ((android.os.Handler) handler.get(dialog)).removeCallbacks((Runnable) capture.get(dialog));
    }

    /** The texts shown on the activity (and the dialog on top, if any). */
    String texts() {
        StringBuilder out = new StringBuilder();
        texts(controller.get().getWindow().getDecorView(), out);
        Dialog d = dialog();
        if (d != null) {
            out.append("[dialog ").append(d.getClass().getSimpleName()).append("]\n");
            texts(d.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
