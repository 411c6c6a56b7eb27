package com.lordara.video.search.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.android.controller.ServiceController;

import com.lordara.base.nhttp.TestBackend;
import com.zalnotix.source.MultiSource;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.source.db.PolicyTable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives one screen of the app in a test: starts it with its caller's intent, runs the main
 * looper while the HTTP worker threads answer, sends D-pad keys and collects the texts shown.
 */
public final class ScreenDriver {

    private ScreenDriver() {
    }

    /** Creates, starts and resumes the activity for the intent. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return start(cls, intent).get();
    }

    /** As open, returning the controller that drives the activity's later lifecycle. */
    public static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Runs the main looper for about millis ms, giving the worker threads time to answer. */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Runs the looper (100 ms steps) until the condition holds or millis ms of real time have
     * passed, so slow replies from the worker threads still arrive.
     */
    public static boolean settleUntil(long millis, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    /** Presses and releases a key on the activity's window. */
    public static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Creates and starts (once each) the services the app asked to start so far, as Android
     * would, except those in skip; returns the started services' intents.
     */
    public static List<Intent> startServices(Class<?>... skip) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            started.add(next);
            Class<?> cls = Class.forName(next.getComponent().getClassName());
            boolean running = false;
            for (ServiceController<?> s : services) {
                running |= s.get().getClass() == cls;
            }
            if (!java.util.Arrays.asList(skip).contains(cls) && !running) {
                services.add(Robolectric.buildService(cls.asSubclass(Service.class), next).create().startCommand(0, 1));
            }
        }
        return started;
    }

    /** The paths the backend stand-in has served so far ("GET v3/videodsk/navi 200"). */
    public static List<String> requestLog() {
        try {
            return TestBackend.start().getRequestLog();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys the services startServices created (their EventBus subscribers would outlive the test). */
    public static void stopServices() {
        for (ServiceController<?> s : services) {
            s.destroy();
        }
        services.clear();
    }

    private static final List<ServiceController<?>> services = new ArrayList<>();

    /**
     * Loads the source-app policy (MultiSource reqPolicy) as the launcher does before any screen
     * plays, and waits until the source apps and the sort policy are stored; true when they are.
     */
    public static boolean loadSourceApps() throws InterruptedException {
        RuntimeEnvironment.getApplication();   // the app starts first, as on a device
        java.util.function.BooleanSupplier stored = () -> {
            List<AppBean> apps = MultiSource.INSTANCE.getSourceApps();
            List<String> policies = new PolicyTable().loadPolicies();
            return apps != null && !apps.isEmpty() && policies != null && !policies.isEmpty();
        };
        // The app drops a repeat of a request within 1 s, so the request is sent again after that.
        for (int attempt = 0; attempt < 5 && !stored.getAsBoolean(); attempt++) {
            MultiSource.INSTANCE.reqPolicy();
            settleUntil(1200, stored);
        }
        return stored.getAsBoolean();
    }

    /** The first view of the class under view (depth first), or null. */
    public static <V extends View> V find(View view, Class<V> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
