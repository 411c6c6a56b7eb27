package com.lordara.video.search.business.vip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
 * Drives the VIP screens for the tests: opens an activity with the intent its caller builds, lets
 * the main looper and the HTTP worker threads run, and reads what the user sees.
 */
public final class Screens {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities the app started, in order (recorded, not created). */
    public final List<Intent> started = new ArrayList<>();

    public <T extends Activity> T open(Intent intent) throws Exception {
        // a TV box is driven by D-pad keys, never in touch mode (Robolectric's default is touch)
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        @SuppressWarnings("unchecked") T a = (T) c.get();
        return a;
    }

    /** Runs the main looper and the app's timers, with time for replies from worker threads. */
    public void settle(long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(next);
            }
        }
    }

    /**
     * Runs until the condition holds or the bound (real time: worker threads poll on real time)
     * passes.
     */
    public boolean until(java.util.function.BooleanSupplier cond, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (cond.getAsBoolean()) {
                return true;
            }
            settle(100);
        }
        return cond.getAsBoolean();
    }

    public Intent startedOf(Class<?> cls) {
        for (Intent i : started) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    public static Dialog dialog() {
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                shown = d;
            }
        }
        return shown;
    }

    public static void press(Activity activity, int keyCode) {
        Dialog dialog = dialog();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, keyCode);
            if (dialog != null) {
                dialog.dispatchKeyEvent(event);
            } else {
                activity.dispatchKeyEvent(event);
            }
        }
    }

    /** The shown texts of a view tree, one string. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Signs the user in on the stand-in and lets the app read its VIP info into the Session, as
     * its sign-in dialogs do when their vipinfo poll succeeds.
     */
    public void signIn(stub.backend.BackendServer server, String user) throws Exception {
        RuntimeEnvironment.getApplication();
        server.setLoggedIn(user);
        new com.lordara.video.search.data.VipInfoReq().execute(new com.lordara.base.nhttp.observer.HttpObserver() {
            @Override
            public void onHttpSuccess(String tag, Object resp) {
                com.lordara.video.search.account.Session.setVipInfo((com.lordara.video.search.data.VipInfoResp) resp);
            }

            @Override
            public void onHttpError(String tag, int code, com.lordara.base.nhttp.http.HttpError error) {
            }
        }, com.lordara.video.search.data.VipInfoResp.class);
        if (!until(() -> com.lordara.video.search.account.Session.getVipInfo() != null, 5000)) {
            throw new AssertionError("vipinfo not read");
        }
    }

    /** How many requests of this path the stand-in has had (its log spans the whole test run). */
    public static int count(stub.backend.BackendServer server, String path) {
        int n = 0;
        for (String line : server.getRequestLog()) {
            n += line.contains(path) ? 1 : 0;
        }
        return n;
    }

    public void destroy() {
        // run what the last step posted (ButterKnife re-enables its clicks by a post; a click left
        // disabled would stay so for the next test of this sandbox)
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).pause().stop().destroy();
        }
        stack.clear();
    }
}
