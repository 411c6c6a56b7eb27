package com.lordara.video.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.MediaPlayer;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.nhttp.TestBackend;
import com.lordara.video.search.business.main.nav.NaviItemView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: boots the app under Robolectric through its manifest and its own Application, starts
 * the launcher Activity, and prints what the screen shows. Keys given in -Dkeys (comma separated:
 * UP DOWN LEFT RIGHT OK BACK MENU 0-9, WAIT) are sent in turn, the screen printed after each.
 * Activities and services that the app starts are created as Android would. The backend stand-in
 * (stubs/backend) runs in this JVM and the app is pointed at it. Not in the default
 * test run: {@code mvn test -Dtest=AppRun -Dkeys=...} (see README).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = ShadowScaledBitmap.class) // a 1920x1080 TV
public class AppRun {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void run() throws Exception {
        TestBackend.bindAppServices();
        TestBackend.handKeyList();
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("log")) { // -Dlog=true: the app's debug log, as a debuggable build writes it
            ShadowLog.stream = System.out;
            app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            DebugLogger.init(app);
        }
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV box: D-pad, no touch screen
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        settle(4000);
        print("start");
        String keys = System.getProperty("keys", "");
        for (String key : keys.split(",")) {
            key = key.trim();
            if (key.isEmpty()) {
                continue;
            }
            if (key.equals("WAIT")) {
                settle(3000);
            } else {
                press(KeyEvent.keyCodeFromString("KEYCODE_" + (key.equals("OK") ? "DPAD_CENTER"
                        : key.matches("UP|DOWN|LEFT|RIGHT") ? "DPAD_" + key : key)));
                settle(1500);
            }
            print(key);
        }
    }

    /** Runs the main looper, the app's own timers and replies from its worker threads. */
    private void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
        if (!stack.isEmpty()) {
            playThrough(top().getWindow().getDecorView());
        }
    }

    /** Robolectric plays no media: a video that is playing when a wait ends has played through. */
    private void playThrough(View view) {
        if (view instanceof VideoView && ((VideoView) view).isPlaying()) {
            ((VideoView) view).stopPlayback();
            MediaPlayer.OnCompletionListener done = shadowOf((VideoView) view).getOnCompletionListener();
            if (done != null) {
                done.onCompletion(null);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                playThrough(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Creates what the app started: activities on the stack, services once; drops finished activities. */
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            open(next);
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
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
        boolean topFinished = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(i);
                if (i == stack.size()) {
                    done.pause();
                    topFinished = true;
                }
                done.stop().destroy();
            }
        }
        if (topFinished && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    private void open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
            if (intent.getComponent() == null) {
                System.out.println("[no activity here for " + intent + "]");
                return;
            }
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> covered = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (covered != null) {
            covered.pause();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (covered != null && !covered.get().isFinishing()) {
            covered.stop();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Sends the key as the system does: through the window's ViewRootImpl (keys, then focus moves). */
    private void press(int keyCode) {
        Dialog dialog = dialog();
        if (dialog == null && stack.isEmpty()) {
            return;
        }
        View root = (dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView();
        if (!root.hasWindowFocus()) { // the window on top has the input focus
            ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
        }
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, action, keyCode, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void print(String step) {
        StringBuilder out = new StringBuilder("==== after " + step + ": ");
        if (stack.isEmpty()) {
            System.out.println(out.append("no activity"));
            return;
        }
        Activity activity = top();
        out.append(activity.getClass().getSimpleName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("  [dialog ").append(dialog.getClass().getSimpleName()).append("]\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        View focus = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView().findFocus();
        out.append("  focus: ").append(describe(focus));
        System.out.println(out);
    }

    /** The texts on screen (and the home tabs, which are pictures), in drawing order. */
    private void texts(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof NaviItemView && ((NaviItemView) view).getNaviItem() != null) {
            out.append("  [tab ").append(((NaviItemView) view).getNaviItem().name)
                    .append(view.hasFocus() ? " *focus*" : view.isSelected() ? " *selected*" : "").append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private String describe(View view) {
        if (view == null) {
            return "none";
        }
        String id = view.getId() == View.NO_ID ? "" : (view.getId() >>> 24) == 0 ? Integer.toString(view.getId())
                : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof NaviItemView && ((NaviItemView) view).getNaviItem() != null
                ? " [tab " + ((NaviItemView) view).getNaviItem().name + "]"
                : firstText(view) != null ? " \"" + firstText(view).replace('\n', ' ') + "\"" : "";
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text;
    }
}
